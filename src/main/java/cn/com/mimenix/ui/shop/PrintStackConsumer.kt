/*
 * Error consumer that only prints the throwable's stack trace.
 */
package cn.com.mimenix.ui.shop

import io.reactivex.functions.Consumer

object PrintStackConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
