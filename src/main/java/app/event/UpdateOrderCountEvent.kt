/*
 * Marker event; register() posts it, and subscribers match on its class.
 */
package app.event

class UpdateOrderCountEvent:BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
