/*
 * Fieldless signal, also subscribed as OrderRefreshEvent and RefreshOrderEvent.
 */
package app.event

class UpdateOrderEvent : BusEvent
