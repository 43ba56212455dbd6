package cn.com.mimenix.ui.activities.vm

import l.a.x.e_2

/**
 * Unfollow failures are only printed; focus state and events stay unchanged.
 */
object UnfollowErrorPrinter : e_2<Throwable> {
	override fun a(t: Throwable) {
		t.printStackTrace()
	}
}
