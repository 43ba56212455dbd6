/*
 * Empty event; an instance carries nothing beyond its own type.
 */
package app.event

class SignalEvent : BusEvent
