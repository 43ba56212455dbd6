package cn.com.mimenix.ui.shop

import l.a.x.e_2

/**
 * Like IgnoreErrorConsumer, every error is dropped without any logging.
 */
object IgnoreSubmitErrorConsumer : e_2<Throwable> {

    override fun a(t: Throwable?) {
        //忽略错误
    }

}
