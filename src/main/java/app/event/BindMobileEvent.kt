package app.event

class BindMobileEvent : BusEvent
