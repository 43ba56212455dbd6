/*
 * Empty bus signal, matched by subscribers on its class alone.
 */
package app.event

class CloseCheckoutEvent : BusEvent
