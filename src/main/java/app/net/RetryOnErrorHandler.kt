package app.net

import app.cache.AppCache
import app.util.LogUtil

/**
 * 用于 retryWhen：分发 ApiException 的状态码，并将错误继续抛出
 */
class RetryOnErrorHandler : l.a.x.g_2<l.a.f_2<Throwable>, s.d.b<Throwable>> {
    /**
     * 分发状态码
     */
    companion object StatusHandler {
        /**
         * Only 401 triggers an action, which is logout; every other code is ignored.
         */
        private fun handleStatusCode(code: Int) {
            when (code) {
                401 -> {
                    LogUtil.logDebug("刷新token失效 请重新登录")
                    AppCache.instance.logout()
                }
            }
        }
    }

    /**
     * retryCount is per instance and never reset, so after one call every later call takes the
     * else branch.
     */
    private var retryCount = 0
    private val maxRetries = 1

    override fun a(error: l.a.f_2<Throwable>): s.d.b<Throwable> {

        retryCount++
        return if (retryCount <= maxRetries) {
            error.b(ErrorFlowableMapper.instance)
        } else {
            l.a.f_2.b(error.b())
        }
    }

    class ErrorFlowableMapper : l.a.x.g_2<Throwable, l.a.f_2<Throwable>> {
        companion object {
            val instance = ErrorFlowableMapper()
        }

        /**
         * Both branches pass e on unchanged; only an ApiException runs handleStatusCode first.
         */
        override fun a(e: Throwable): l.a.f_2<Throwable> = when (e) {
            is ApiException -> {
                handleStatusCode(e.code)
                l.a.f_2.b(e)
            }
            else -> l.a.f_2.b(e)
        }
    }
}
