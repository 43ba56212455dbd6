package cn.com.mimenix.ui.activities.vm

import l.a.x.e_2

/**
 * Errors are dropped; pullStreamLiveData receives nothing on failure.
 */
object FetchPullStreamErrorIgnorer : e_2<Throwable> {
	override fun a(t: Throwable?) {
	
	}
}
