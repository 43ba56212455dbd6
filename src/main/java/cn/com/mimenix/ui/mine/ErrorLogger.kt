/*
 * Prints each throwable's stack trace; it serves as submitProfile's error consumer.
 */
package cn.com.mimenix.ui.mine

import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }

}
