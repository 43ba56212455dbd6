/*
 * Rx error handler that only prints the throwable's stack trace.
 */
package app.shop.store.adapter

import io.reactivex.functions.Consumer

object PrintStackErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }

}
