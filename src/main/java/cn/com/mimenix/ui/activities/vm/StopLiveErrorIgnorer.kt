package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer as e_2

/**
 * stopLive errors are dropped without logging or state change.
 */
object StopLiveErrorIgnorer : e_2<Throwable> {
	override fun accept(t: Throwable?) {
	
	}
}
