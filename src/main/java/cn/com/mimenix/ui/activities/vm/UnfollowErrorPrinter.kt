package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer as e_2

/**
 * Unfollow failures are only printed; focus state and events stay unchanged.
 */
object UnfollowErrorPrinter : e_2<Throwable> {
	override fun accept(t: Throwable) {
		t.printStackTrace()
	}
}
