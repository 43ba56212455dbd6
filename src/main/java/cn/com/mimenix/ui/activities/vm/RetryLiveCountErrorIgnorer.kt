package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer as e_2

/**
 * Errors from the delayed trigger are dropped; no further fetch follows.
 */
object RetryLiveCountErrorIgnorer : e_2<Throwable> {
	override fun accept(t: Throwable) {
	
	}
}
