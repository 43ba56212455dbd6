package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

/**
 * Success handler for startLive that does nothing with the response.
 */
object StopLiveConsumer : Consumer<Any> {
	override fun accept(t: Any) {
	
	}
}
