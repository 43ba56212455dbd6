package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer as e_2

/**
 * Errors are dropped; pullStreamLiveData receives nothing on failure.
 */
object FetchPullStreamErrorIgnorer : e_2<Throwable> {
	override fun accept(t: Throwable?) {
	
	}
}
