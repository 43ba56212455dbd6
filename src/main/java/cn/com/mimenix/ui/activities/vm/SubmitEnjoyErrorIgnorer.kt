package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

/**
 * Swallows enjoy errors, so enjoyCountLiveData is only set on success.
 */
object SubmitEnjoyErrorIgnorer : Consumer<Throwable> {
	override fun accept(t: Throwable?) {
	
	}
}
