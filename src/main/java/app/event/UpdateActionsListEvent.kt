/*
 * Payload-free event; register() posts this instance to the default EventBus.
 */
package app.event

class UpdateActionsListEvent:BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
