package cn.com.mimenix.ui.activities.vm

import l.a.x.e_2

/**
 * Follow failures are only printed; no FocusEvent is registered then.
 */
object FollowErrorPrinter: e_2<Throwable> {
	override fun a(t: Throwable) {
		t.printStackTrace()
	}
}
