package cn.com.mimenix.ui.shop

import io.reactivex.functions.Consumer as e_2

/**
 * Error handler that only prints the stack trace and shows nothing on screen.
 */
object PrintStackConsumer : e_2<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
