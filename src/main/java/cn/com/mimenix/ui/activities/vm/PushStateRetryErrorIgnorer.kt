package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer as e_2

/**
 * Errors from the delayed push-state trigger are dropped; nothing is rescheduled.
 */
object PushStateRetryErrorIgnorer : e_2<Throwable> {
	override fun accept(t: Throwable) {
	
	}
}
