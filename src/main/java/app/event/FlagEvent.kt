/*
 * Carries a required mutable flag; register() posts it on the default EventBus.
 */
package app.event

class FlagEvent(var flag: Boolean) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
