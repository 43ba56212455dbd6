package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

/**
 * Errors are dropped, so no UpdateActionsListEvent is posted when closing fails.
 */
object CloseLiveErrorIgnorer : Consumer<Throwable> {
	override fun accept(t: Throwable?) {
	
	}
}
