/*
 * Error consumer that discards the throwable, so failures end silently.
 */
package cn.com.mimenix.ui.shop

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable>{
    override fun accept(t: Throwable?) {

    }

}
