package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer as e_2

/**
 * The stopLive result is discarded; no event or data update follows.
 */
object StopLiveConsumer : e_2<Any> {
	override fun accept(t: Any) {
	
	}
}
