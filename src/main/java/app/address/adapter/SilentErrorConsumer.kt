/*
 * An error consumer that drops the throwable, with one shared instance reused by callers.
 */
package app.address.adapter

import io.reactivex.functions.Consumer

class SilentErrorConsumer<T> : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }

    companion object {
        val instance = SilentErrorConsumer<Any>()
    }
}
