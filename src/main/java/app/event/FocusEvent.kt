/*
 * Carries a focus id and type, both defaulted; register() posts it.
 */
package app.event

class FocusEvent(var focusId: Int = -1, var focusType: String = "") : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
