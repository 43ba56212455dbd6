package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

/**
 * Swallows errors from the two-second delay before a live-count fetch.
 */
object RetryLiveCountErrorIgnorer : Consumer<Throwable> {
	override fun accept(t: Throwable) {
	
	}
}
