/*
 * Swallows push-state request errors without logging; pushStateLiveData stays unchanged.
 */
package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

object FetchPushStateErrorIgnorer : Consumer<Throwable> {
	override fun accept(t: Throwable) {
	
	}
}
