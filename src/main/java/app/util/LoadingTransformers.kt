package app.util

import android.content.Context
import app.dialog.LoadingDialog
import app.net.ApiException
import app.net.ResultUnwrapper
import app.net.RetryOnErrorHandler
import cn.com.mimenix.bean.BaseBean
import io.reactivex.Flowable as f_2
import io.reactivex.FlowableTransformer as j_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer as e_2
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Subscription as d

object LoadingTransformers {
    val instance get() = this

    /**
     * One shared object serves every T; the unchecked cast holds only because generic types are
     * erased at runtime.
     */
    fun <T> unwrapBean(): j_2<BaseBean<T>, T> {
        return BeanLoadingTransformer as j_2<BaseBean<T>, T>
    }

    fun <T> applySchedulers(): j_2<T, T> {
            return SchedulerTransformer as j_2<T, T>
    }

    fun <T> loading(context: Context, showError: Boolean = false): j_2<T, T> {
        // Default message is 请稍后. With showError false, a failure only closes the dialog and shows
        // no toast.
        return loadingWithMessage(context, "请稍后", showError)
    }

    /**
     * Shows a non-cancelable loading dialog while the stream runs.
     */
    fun <T> loadingWithMessage(context: Context, message: String, showError: Boolean): j_2<T, T> {
        // Each call builds its own dialog, so reusing one returned transformer on several streams
        // shares a single dialog.
        val dialog = LoadingDialog(context, message)
        dialog.setCancelable(false)
        return DialogLoadingTransformer<T>(dialog, showError)
    }

    object SchedulerTransformer : j_2<Any, Any> {
        override fun apply(it: f_2<Any>): f_2<Any> {
                return it.subscribeOn(Schedulers.io())
                    .doOnError(ErrorIgnorer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(RetryOnErrorHandler())
        }

        private object ErrorIgnorer : e_2<Throwable> {

            /**
             * Receives the Throwable and does nothing with it.
             */
            override fun accept(throwable: Throwable?) {
            }

        }
    }

    object BeanLoadingTransformer : j_2<BaseBean<Any>, Any> {
        override fun apply(it: f_2<BaseBean<Any>>): f_2<Any> {
            // ResultUnwrapper runs first, so every later step handles its output rather than the
            // BaseBean.
            return it.map(ResultUnwrapper())
                .subscribeOn(Schedulers.io())
                .doOnError(ErrorIgnorer)
                .retryWhen(RetryOnErrorHandler())
                .observeOn(AndroidSchedulers.mainThread())
        }

        private object ErrorIgnorer : e_2<Throwable>{

            override fun accept(throwable: Throwable?) {
            }

        }
    }

    private class DialogLoadingTransformer<T>(
        private val dialog: LoadingDialog,
        private val showError: Boolean
    ) : j_2<T, T> {
        override fun apply(it: f_2<T>): f_2<T> {
            return it
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(e_2<d> { dialog.show() })
                .retryWhen(RetryOnErrorHandler())
                .doOnError(e_2<Throwable> {
                    run {
                        // The toast comes before the cancel. The dialog is closed on error whether
                        // or not showError is set.
                        if (showError)
                            ToastUtils.showToast(ApiException.ErrorMessageBuilder.build(it))
                        dialog.cancel()
                    }
                })
                .doOnNext(e_2<T> { dialog.cancel() })
                .doOnComplete(Action { dialog.cancel() })
        }

    }
}
