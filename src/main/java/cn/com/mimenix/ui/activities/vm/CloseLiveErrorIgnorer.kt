package cn.com.mimenix.ui.activities.vm

import l.a.x.e_2

/**
 * Errors are dropped, so no SignalEventM is posted when closing fails.
 */
object CloseLiveErrorIgnorer : e_2<Throwable> {
	override fun a(t: Throwable?) {
	
	}
}
