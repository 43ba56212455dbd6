package app.event

class DynamicChangedEvent : BusEvent
