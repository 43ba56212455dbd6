package app.event

/**
 * imgPaths is the caller's own list, held by reference and not copied.
 */
class ImagePathsEvent(var imgPaths: ArrayList<String>) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
