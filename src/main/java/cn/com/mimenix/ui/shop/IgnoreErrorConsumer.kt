package cn.com.mimenix.ui.shop

import io.reactivex.functions.Consumer as e_2

/**
 * Discards every error, null included, with no logging and no feedback.
 */
object IgnoreErrorConsumer : e_2<Throwable>{
    override fun accept(t: Throwable?) {

    }

}
