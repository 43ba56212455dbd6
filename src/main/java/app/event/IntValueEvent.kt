/*
 * Same shape as IntEvent, but subscribers tell the two apart by class.
 */
package app.event

/**
 * 传递值 事件
 */
class IntValueEvent(var value: Int) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
