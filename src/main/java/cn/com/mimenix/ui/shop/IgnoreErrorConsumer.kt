package cn.com.mimenix.ui.shop

import l.a.x.e_2

/**
 * Discards every error, null included, with no logging and no feedback.
 */
object IgnoreErrorConsumer : e_2<Throwable>{
    override fun a(t: Throwable?) {

    }

}
