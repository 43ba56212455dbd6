package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer as e_2

/**
 * Follow failures are only printed; no FocusEvent is registered then.
 */
object FollowErrorPrinter: e_2<Throwable> {
	override fun accept(t: Throwable) {
		t.printStackTrace()
	}
}
