package cn.com.mimenix.ui.shop

import app.event.SignalEventK
import io.reactivex.functions.Consumer as e_2

/**
 * Ignores the result string, even null, and only posts SignalEventK.
 */
object ClearCartConsumer : e_2<String> {
    override fun accept(t: String?) {
        SignalEventK().post()
    }

}
