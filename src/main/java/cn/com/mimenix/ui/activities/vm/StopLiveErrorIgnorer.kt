package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

/**
 * Discards startLive errors silently, so failures leave no trace.
 */
object StopLiveErrorIgnorer : Consumer<Throwable> {
	override fun accept(t: Throwable?) {
	
	}
}
