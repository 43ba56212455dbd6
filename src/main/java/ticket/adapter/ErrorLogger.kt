/*
 * Handles RxJava subscription errors by printing their stack trace.
 */
package ticket.adapter

import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(expend: Throwable) {
        expend.printStackTrace()
    }
}
