/*
 * Field-free signal; subscribers tell it apart only by its type.
 */
package app.event

class AddressEvent : BusEvent
