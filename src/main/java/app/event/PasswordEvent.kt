package app.event

/**
 * pwd defaults to an empty string when no argument is given.
 */
class PasswordEvent(var pwd: String = "") : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
