package cn.com.mimenix.ui.activities.vm

import l.a.x.e_2

/**
 * The stopLive result is discarded; no event or data update follows.
 */
object StopLiveConsumer : e_2<Any> {
	override fun a(t: Any) {
	
	}
}
