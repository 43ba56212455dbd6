/*
 * No fields; subscribers react to this class, not to data.
 */
package app.event

class PaySuccessEvent : BusEvent
