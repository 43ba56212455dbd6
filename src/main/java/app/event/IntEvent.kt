/*
 * Carries a mutable Int value; register() posts it on the default EventBus.
 */
package app.event

class IntEvent(var value: Int) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
