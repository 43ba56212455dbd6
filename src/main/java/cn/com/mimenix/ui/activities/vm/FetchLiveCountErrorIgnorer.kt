package cn.com.mimenix.ui.activities.vm

import l.a.x.e_2

/**
 * Errors are dropped, so liveCountLiveData keeps its previous value.
 */
object FetchLiveCountErrorIgnorer : e_2<Throwable> {
	override fun a(t: Throwable) {
	
	}
}
