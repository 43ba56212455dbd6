/*
 * retryWhen handler that never resubscribes: each error becomes Flowable.error, so it is rethrown,
 * after an ApiException with code 401 logs the user out through AppCache.
 */
package app.net

import app.cache.AppCache
import app.util.logDebug
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/**
 * 用于 retryWhen：分发 ApiException 的状态码，并将错误继续抛出
 */
class RetryOnErrorHandler : Function<Flowable<Throwable>, Publisher<Throwable>> {
    /**
     * 分发状态码
     */
    companion object StatusHandler {
        private fun handleStatusCode(code: Int) {
            when (code) {
                401 -> {
                    logDebug("刷新token失效 请重新登录")
                    AppCache.instance.logout()
                }
            }
        }
    }

    /**
     * Each apply call increments it; with maxRetries 1, only the first call on this instance takes
     * the flatMap path.
     */
    private var retryCount = 0
    private val maxRetries = 1

    override fun apply(error: Flowable<Throwable>): Publisher<Throwable> {

        retryCount++
        return if (retryCount <= maxRetries) {
            error.flatMap(ErrorFlowableMapper.instance)
        } else {
            Flowable.error(error.blockingFirst())
        }
    }

    class ErrorFlowableMapper : Function<Throwable, Flowable<Throwable>> {
        companion object {
            val instance = ErrorFlowableMapper()
        }

        /**
         * Every throwable becomes Flowable.error; only ApiException also dispatches its code
         * first.
         */
        override fun apply(e: Throwable): Flowable<Throwable> = when (e) {
            is ApiException -> {
                handleStatusCode(e.code)
                Flowable.error(e)
            }
            else -> Flowable.error(e)
        }
    }
}
