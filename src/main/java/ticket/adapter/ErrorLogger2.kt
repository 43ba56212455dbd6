/*
 * Rx error consumer that only prints the stack trace.
 */
package ticket.adapter

import io.reactivex.functions.Consumer

/** 只是用于打印错误信息(堆栈). */
internal object ErrorLogger2 : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
