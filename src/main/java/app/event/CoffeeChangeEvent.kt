/*
 * Carries nothing; receiving an instance of this type is the signal.
 */
package app.event

class CoffeeChangeEvent : BusEvent
