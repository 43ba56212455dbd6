/*
 * Fieldless bus signal; its type alone is what subscribers match.
 */
package app.event

class RefreshEvent : BusEvent
