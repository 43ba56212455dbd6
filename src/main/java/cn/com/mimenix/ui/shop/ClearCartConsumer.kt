/*
 * Reacts to any emitted string by posting a new SignalEventK, ignoring the value.
 */
package cn.com.mimenix.ui.shop

import app.event.SignalEventK
import io.reactivex.functions.Consumer

object ClearCartConsumer : Consumer<String> {
    override fun accept(t: String?) {
        SignalEventK().post()
    }

}
