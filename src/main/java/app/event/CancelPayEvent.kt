package app.event

class CancelPayEvent : BusEvent
