/*
 * Error consumer that discards the throwable without logging or rethrowing it.
 */
package cn.com.mimenix.ui.shop

import io.reactivex.functions.Consumer

object IgnoreSubmitErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        //忽略错误
    }

}
