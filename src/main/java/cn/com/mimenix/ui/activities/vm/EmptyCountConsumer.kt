package cn.com.mimenix.ui.activities.vm

import io.reactivex.functions.Consumer as e_2

/**
 * Discards the removeLive result; nothing is published on success.
 */
object EmptyCountConsumer : e_2<Any> {
	override fun accept(t: Any?) {
	}
}
