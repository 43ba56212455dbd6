package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer as e_2

/**
 * Errors are dropped; pushStateLiveData keeps its last value on failure.
 */
object FetchPushStateErrorIgnorer : e_2<Throwable> {
	override fun accept(t: Throwable) {
	
	}
}
