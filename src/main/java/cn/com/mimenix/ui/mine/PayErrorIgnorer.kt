/*
 * Discards every Throwable it receives, so a failed stream ends with no visible reaction.
 */
package cn.com.mimenix.ui.mine

import io.reactivex.functions.Consumer

object PayErrorIgnorer: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Errors are ignored
    }
}
