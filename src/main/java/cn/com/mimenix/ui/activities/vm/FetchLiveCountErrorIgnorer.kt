/*
 * Swallows live-heat errors; liveCountLiveData then keeps its previous value.
 */
package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

object FetchLiveCountErrorIgnorer : Consumer<Throwable> {
	override fun accept(t: Throwable) {
	
	}
}
