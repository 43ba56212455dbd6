/*
 * Supplies reusable RxJava FlowableTransformers that run upstream work on the io scheduler,
 * deliver results on the Android main thread, and pass errors through RetryOnErrorHandler.
 * BeanLoadingTransformer also maps each BaseBean through ResultUnwrapper. The dialog variant shows
 * a LoadingDialog on subscription and cancels it on the first item, on completion or on an error
 * that the retry step lets through. The stateless transformers are singletons handed out through
 * unchecked casts, while each loading call builds its own dialog.
 */
package app.util

import android.content.Context
import app.dialog.LoadingDialog
import app.net.ApiException
import app.net.ResultUnwrapper
import app.net.RetryOnErrorHandler
import cn.com.mimenix.bean.BaseBean
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Subscription

object LoadingTransformers {
    val instance get() = this

    fun <T> unwrapBean(): FlowableTransformer<BaseBean<T>, T> {
        // The cast is unchecked, and it works because type arguments are erased, so one singleton
        // serves every T.
        return BeanLoadingTransformer as FlowableTransformer<BaseBean<T>, T>
    }

    fun <T> applySchedulers(): FlowableTransformer<T, T> {
            return SchedulerTransformer as FlowableTransformer<T, T>
    }

    fun <T> loading(context: Context, showError: Boolean = false): FlowableTransformer<T, T> {
        return loadingWithMessage(context, "请稍后", showError)
    }

    /**
     * Shows a non-cancelable loading dialog while the stream runs.
     */
    fun <T> loadingWithMessage(context: Context, message: String, showError: Boolean): FlowableTransformer<T, T> {
        val dialog = LoadingDialog(context, message)
        dialog.setCancelable(false)
        return DialogLoadingTransformer<T>(dialog, showError)
    }

    object SchedulerTransformer : FlowableTransformer<Any, Any> {
        override fun apply(it: Flowable<Any>): Flowable<Any> {
                return it.subscribeOn(Schedulers.io())
                    .doOnError(ErrorIgnorer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(RetryOnErrorHandler())
        }

        private object ErrorIgnorer : Consumer<Throwable> {

            override fun accept(throwable: Throwable?) {
            }

        }
    }

    object BeanLoadingTransformer : FlowableTransformer<BaseBean<Any>, Any> {
        override fun apply(it: Flowable<BaseBean<Any>>): Flowable<Any> {
            // ResultUnwrapper runs ahead of observeOn, so unwrapping happens on the io thread and
            // not on the main thread.
            return it.map(ResultUnwrapper())
                .subscribeOn(Schedulers.io())
                .doOnError(ErrorIgnorer)
                .retryWhen(RetryOnErrorHandler())
                .observeOn(AndroidSchedulers.mainThread())
        }

        private object ErrorIgnorer : Consumer<Throwable>{

            override fun accept(throwable: Throwable?) {
            }

        }
    }

    private class DialogLoadingTransformer<T>(
        private val dialog: LoadingDialog,
        private val showError: Boolean
    ) : FlowableTransformer<T, T> {
        override fun apply(it: Flowable<T>): Flowable<T> {
            // The dialog is cancelled on the first item, so a stream with several items keeps
            // running after the dialog closes.
            return it
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer<Subscription> { dialog.show() })
                .retryWhen(RetryOnErrorHandler())
                .doOnError(Consumer<Throwable> {
                    // Placed after retryWhen, this sees only the errors that the retry handler
                    // passes on, so the dialog stays open during retries.
                    run {
                        if (showError)
                            ToastUtils.showToast(ApiException.ErrorMessageBuilder.build(it))
                        dialog.cancel()
                    }
                })
                .doOnNext(Consumer<T> { dialog.cancel() })
                .doOnComplete(Action { dialog.cancel() })
        }

    }
}
