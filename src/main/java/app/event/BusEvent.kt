package app.event

import s.b.a.c

/**
 * Every event type implements this marker so EventBusHelper accepts it.
 */
interface BusEvent {
    object EventBusHelper {
        /**
         * register passes the instance to c.d().b, and unregister passes it to c.d().c.
         */
        fun register(eventBus: BusEvent) {
            c.d().b(eventBus)
        }

        fun unregister(eventBus: BusEvent) {
            c.d().c(eventBus)
        }
    }

}
