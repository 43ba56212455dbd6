package cn.com.mimenix.ui.activities.vm

import l.a.x.e_2

/**
 * Discards the removeLive result; nothing is published on success.
 */
object EmptyCountConsumer : e_2<Any> {
	override fun a(t: Any?) {
	}
}
