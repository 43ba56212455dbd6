/*
 * Error consumer that ignores every throwable it receives.
 */
package app.dynamic.list

import io.reactivex.functions.Consumer

object NoopErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
