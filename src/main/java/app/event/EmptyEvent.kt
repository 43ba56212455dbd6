/*
 * Payload-free event with no register(); BusEvent's post(), send() or postThis() posts it.
 */
package app.event

class EmptyEvent : BusEvent
