package app.event

/**
 * imagePaths is the caller's own list, held by reference and not copied.
 */
class ImagePathsEvent(var imagePaths: ArrayList<String>) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
