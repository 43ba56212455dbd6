package cn.com.mimenix.ui.shop

import l.a.x.e_2

/**
 * Error handler that only prints the stack trace and shows nothing on screen.
 */
object PrintStackConsumer : e_2<Throwable> {
    override fun a(t: Throwable) {
        t.printStackTrace()
    }
}
