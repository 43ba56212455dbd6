package cn.com.mimenix.ui.mine

import io.reactivex.functions.Consumer as e_2

/**
 * Holds no state, so the single instance can be shared across requests.
 */
object ErrorIgnorer: e_2<Throwable> {
    override fun accept(t: Throwable) {
        // Errors are ignored
    }
}
