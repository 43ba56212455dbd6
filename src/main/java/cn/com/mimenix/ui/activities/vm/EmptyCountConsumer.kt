/*
 * Ignores any success value from removeLive, null included.
 */
package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

object EmptyCountConsumer : Consumer<Any> {
	override fun accept(t: Any?) {
	}
}
