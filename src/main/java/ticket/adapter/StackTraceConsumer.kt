/*
 * Shared RxJava error callback that prints each received throwable's stack trace.
 */
package ticket.adapter

import io.reactivex.functions.Consumer

object StackTraceConsumer: Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}
