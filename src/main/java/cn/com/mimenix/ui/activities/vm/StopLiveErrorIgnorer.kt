package cn.com.mimenix.ui.activities.vm

import l.a.x.e_2

/**
 * stopLive errors are dropped without logging or state change.
 */
object StopLiveErrorIgnorer : e_2<Throwable> {
	override fun a(t: Throwable?) {
	
	}
}
