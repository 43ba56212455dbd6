/*
 * RxJava error consumer that prints each received throwable's stack trace; a null throws.
 */
package app.love.web

import io.reactivex.functions.Consumer

internal object ThrowableLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        t!!.printStackTrace()
    }
}
