/*
 * Error consumer that discards any throwable passed to it.
 */
package app.dynamic.list

import io.reactivex.functions.Consumer

object NoopErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // no op
    }
}
