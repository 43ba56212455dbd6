/*
 * Carries one Int index; as a var, any holder can change it.
 */
package app.event

class DynamicPageEvent(var index: Int) : BusEvent
