/*
 * Discards any error from removeLive, null included, logging nothing.
 */
package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer

object IgnoreRemoveErrorConsumer : Consumer<Throwable> {
	override fun accept(t: Throwable?) {
	}
}
