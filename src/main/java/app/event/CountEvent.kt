/*
 * Carries a mutable count; register() posts this instance to the default EventBus.
 */
package app.event

class CountEvent(var count: Int) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
