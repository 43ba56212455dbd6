/*
 * Swallows getLiveToken errors; mqttParamLiveData then keeps its previous value.
 */
package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

object FetchMqttParamErrorIgnorer : Consumer<Throwable> {
	override fun accept(t: Throwable?) {
	
	}
}
