package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer as e_2

/**
 * Errors are dropped, so no UpdateActionsListEvent is posted when closing fails.
 */
object CloseLiveErrorIgnorer : e_2<Throwable> {
	override fun accept(t: Throwable?) {
	
	}
}
