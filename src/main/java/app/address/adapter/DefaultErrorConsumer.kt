/*
 * An error consumer whose accept ignores the throwable, shared through one instance.
 */
package app.address.adapter

import io.reactivex.functions.Consumer

class DefaultErrorConsumer<T> : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }

    companion object {
        val instance = DefaultErrorConsumer<Any>()
    }
}
