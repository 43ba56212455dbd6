package app.event

import org.greenrobot.eventbus.EventBus

/**
 * Every event type implements this marker so EventBusHelper accepts it.
 */
interface BusEvent {
    fun post() = EventBusHelper.register(this)
    fun send() = post()
    fun postThis() = post()

    object EventBusHelper {
        /**
         * register posts the instance on the default bus; unregister removes it as a sticky event.
         */
        fun register(eventBus: BusEvent) {
            EventBus.getDefault().post(eventBus)
        }

        fun unregister(eventBus: BusEvent) {
            EventBus.getDefault().removeStickyEvent(eventBus)
        }
    }

}
