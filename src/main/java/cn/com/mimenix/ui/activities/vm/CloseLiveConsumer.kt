package cn.com.mimenix.ui.activities.vm

import app.event.SignalEventM
import l.a.x.e_2

/**
 * Posts a SignalEventM on any success, whatever the response value, even null.
 */
object CloseLiveConsumer : e_2<Any> {
	override fun a(t: Any?) {
		SignalEventM()
			.post()
	}
}
