package app.event

class CouponGiveEvent : BusEvent
