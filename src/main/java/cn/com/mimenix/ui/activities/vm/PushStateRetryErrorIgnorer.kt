package cn.com.mimenix.ui.activities.vm

import l.a.x.e_2

/**
 * Errors from the delayed push-state trigger are dropped; nothing is rescheduled.
 */
object PushStateRetryErrorIgnorer : e_2<Throwable> {
	override fun a(t: Throwable) {
	
	}
}
