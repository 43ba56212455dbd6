package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

/**
 * Swallows errors from the two-second push-state delay timer, logging nothing.
 */
object PushStateRetryErrorIgnorer : Consumer<Throwable> {
	override fun accept(t: Throwable) {
	
	}
}
