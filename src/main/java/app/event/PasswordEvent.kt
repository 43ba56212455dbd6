package app.event

/**
 * password defaults to an empty string when no argument is given.
 */
class PasswordEvent(var password: String = "") : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
