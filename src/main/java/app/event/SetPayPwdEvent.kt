/*
 * Fieldless signal, aliased as PayPwdSetEvent, PayPasswordSetEvent and PayPwdFinishEvent.
 */
package app.event

class SetPayPwdEvent : BusEvent
