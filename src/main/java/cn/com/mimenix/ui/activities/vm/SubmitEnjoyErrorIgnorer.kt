package cn.com.mimenix.ui.activities.vm

import l.a.x.e_2

/**
 * Errors are dropped, so enjoyCountLiveData is not updated on failure.
 */
object SubmitEnjoyErrorIgnorer : e_2<Throwable> {
	override fun a(t: Throwable?) {
	
	}
}
