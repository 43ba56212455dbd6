/*
 * Posted with no payload; the class itself is the whole message.
 */
package app.event

class BuySuccessEvent : BusEvent
