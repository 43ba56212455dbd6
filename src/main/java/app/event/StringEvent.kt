/*
 * Carries nullable text, so subscribers must handle null; register() posts it.
 */
package app.event

/**
 * 传递值 事件
 */
class StringEvent(var text: String?) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
