package cn.com.mimenix.ui.activities.vm

import l.a.x.e_2

/**
 * Errors are dropped; mqttParamLiveData receives nothing on failure.
 */
object FetchMqttParamErrorIgnorer : e_2<Throwable> {
	override fun a(t: Throwable?) {
	
	}
}
