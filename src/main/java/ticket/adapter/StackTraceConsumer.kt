package ticket.adapter

import io.reactivex.functions.Consumer as e_2

/**
 * A failed request only prints its stack trace, so the user sees nothing.
 */
object StackTraceConsumer: e_2<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}
