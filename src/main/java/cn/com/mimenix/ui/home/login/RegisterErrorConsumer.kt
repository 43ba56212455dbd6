/*
 * Rx error callback for the tag submission; accept ignores every throwable.
 */
package cn.com.mimenix.ui.home.login

import io.reactivex.functions.Consumer

object RegisterErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }


}
