package app.event

class CancelOrderEvent : BusEvent
