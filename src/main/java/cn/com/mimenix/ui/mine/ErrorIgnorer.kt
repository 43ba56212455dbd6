package cn.com.mimenix.ui.mine

import l.a.x.e_2

/**
 * Holds no state, so the single instance can be shared across requests.
 */
object ErrorIgnorer: e_2<Throwable> {
    override fun a(t: Throwable) {
        // Errors are ignored
    }
}
