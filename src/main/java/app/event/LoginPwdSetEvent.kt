/*
 * Fieldless signal, also subscribed under the alias LoginPasswordSetEvent.
 */
package app.event

class LoginPwdSetEvent : BusEvent
