package cn.com.mimenix.ui.shop

import app.event.SignalEventK
import l.a.x.e_2

/**
 * Ignores the result string, even null, and only posts SignalEventK.
 */
object ClearCartConsumer : e_2<String> {
    override fun a(t: String?) {
        SignalEventK().post()
    }

}
