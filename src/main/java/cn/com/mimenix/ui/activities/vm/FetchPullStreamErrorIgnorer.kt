/*
 * Swallows pullLiveStream errors; pullStreamLiveData then keeps its previous value.
 */
package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

object FetchPullStreamErrorIgnorer : Consumer<Throwable> {
	override fun accept(t: Throwable?) {
	
	}
}
