/*
 * Rx error callback for the tag-list request; accept ignores every throwable.
 */
package cn.com.mimenix.ui.home.login

import io.reactivex.functions.Consumer

object LoadTagsErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }


}
