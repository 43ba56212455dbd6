/*
 * An RxJava error consumer that drops every Throwable it receives.
 */
package app.base

object IgnoreErrorConsumer : io.reactivex.functions.Consumer<Throwable> {

    override fun accept(t: Throwable) {
    }


}
