/*
 * A shared RxJava error handler that prints each received Throwable's stack trace.
 */
package cn.com.mimenix.ui.mine

import io.reactivex.functions.Consumer

val ErrorPrintConsumer: Consumer<Throwable> = Consumer { it.printStackTrace() }
