package ticket.adapter

import l.a.x.e_2

/**
 * A failed request only prints its stack trace, so the user sees nothing.
 */
object StackTraceConsumer: e_2<Throwable> {
    override fun a(e: Throwable) {
        e.printStackTrace()
    }
}
