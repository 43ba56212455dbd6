package cn.com.mimenix.ui.activities.vm

import app.event.UpdateActionsListEvent
import io.reactivex.functions.Consumer as e_2

/**
 * Posts a UpdateActionsListEvent on any success, whatever the response value, even null.
 */
object CloseLiveConsumer : e_2<Any> {
	override fun accept(t: Any?) {
		UpdateActionsListEvent()
			.post()
	}
}
