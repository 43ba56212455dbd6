package cn.com.mimenix.ui.shop

import io.reactivex.functions.Consumer as e_2

/**
 * Like IgnoreErrorConsumer, every error is dropped without any logging.
 */
object IgnoreSubmitErrorConsumer : e_2<Throwable> {

    override fun accept(t: Throwable?) {
        //忽略错误
    }

}
