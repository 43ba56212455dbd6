/*
 * Carries a mutable flag, false by default; register() posts it.
 */
package app.event

class BooleanValueEvent(var flag: Boolean = false) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
