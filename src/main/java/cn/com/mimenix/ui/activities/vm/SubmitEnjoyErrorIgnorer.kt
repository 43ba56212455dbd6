package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer as e_2

/**
 * Errors are dropped, so enjoyCountLiveData is not updated on failure.
 */
object SubmitEnjoyErrorIgnorer : e_2<Throwable> {
	override fun accept(t: Throwable?) {
	
	}
}
