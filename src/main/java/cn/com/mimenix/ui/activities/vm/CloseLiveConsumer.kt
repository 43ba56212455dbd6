package cn.com.mimenix.ui.activities.vm

import app.event.UpdateActionsListEvent
import io.reactivex.functions.Consumer

/**
 * Posts a UpdateActionsListEvent on any success, whatever the response value, even null.
 */
object CloseLiveConsumer : Consumer<Any> {
	override fun accept(t: Any?) {
		UpdateActionsListEvent()
			.post()
	}
}
