/*
 * Empty signal; only its class distinguishes it on the bus.
 */
package app.event

class OrderPaidEvent : BusEvent
