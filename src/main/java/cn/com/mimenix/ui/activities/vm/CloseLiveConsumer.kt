package cn.com.mimenix.ui.activities.vm

import app.event.SignalEventM
import io.reactivex.functions.Consumer as e_2

/**
 * Posts a SignalEventM on any success, whatever the response value, even null.
 */
object CloseLiveConsumer : e_2<Any> {
	override fun accept(t: Any?) {
		SignalEventM()
			.post()
	}
}
