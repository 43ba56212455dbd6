package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

/**
 * Prints unfollow errors' stack traces; no FocusEvent is sent then.
 */
object UnfollowErrorPrinter : Consumer<Throwable> {
	override fun accept(t: Throwable) {
		t.printStackTrace()
	}
}
