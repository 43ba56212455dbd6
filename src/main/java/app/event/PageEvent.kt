/*
 * Carries a mutable page number; register() posts it on the default EventBus.
 */
package app.event

class PageEvent(var page: Int) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
