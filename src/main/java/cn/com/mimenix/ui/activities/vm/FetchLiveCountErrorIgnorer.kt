package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer as e_2

/**
 * Errors are dropped, so liveCountLiveData keeps its previous value.
 */
object FetchLiveCountErrorIgnorer : e_2<Throwable> {
	override fun accept(t: Throwable) {
	
	}
}
