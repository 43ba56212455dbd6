package cn.com.mimenix.ui.activities.vm

import l.a.x.e_2

/**
 * Errors are dropped; pushStateLiveData keeps its last value on failure.
 */
object FetchPushStateErrorIgnorer : e_2<Throwable> {
	override fun a(t: Throwable) {
	
	}
}
