package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer as e_2

/**
 * Swallows removeLive errors, so failures leave no log or state.
 */
object IgnoreRemoveErrorConsumer : e_2<Throwable> {
	override fun accept(t: Throwable?) {
	}
}
