/*
 * Prints follow errors' stack traces; focusStatusLiveData and FocusEvent stay untouched.
 */
package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

object FollowErrorPrinter: Consumer<Throwable> {
	override fun accept(t: Throwable) {
		t.printStackTrace()
	}
}
