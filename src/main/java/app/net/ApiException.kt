/*
 * Carries a failure message with a numeric code, and its companion turns any Throwable into a
 * Chinese message for the user. build asks isNetworkError first: HTTP errors map by status, with
 * 401 also logging out through AppCache and other 4xx reading msg from the error body; other
 * errors use the ApiException text or fixed texts.
 */
package app.net

import app.cache.AppCache
import app.util.GsonUtil
import cn.com.mimenix.bean.ApiErrorBean
import java.io.IOException
import org.json.JSONException
import retrofit2.HttpException

/**
 * code holds the result code from the response body as ResultUnwrapper passes it;
 * RetryOnErrorHandler checks it for 401.
 */
class ApiException(message: String, val code: Int) : RuntimeException(message) {

    /**
     * Error handler
     */
    companion object ErrorMessageBuilder {
        fun build(e: Throwable?): String {
            return e?.let {
                val isNetWorkError = isNetworkError(it)
                // A network error that is not itself an HttpException, such as an IOException or
                // an HttpException found only among its causes, gets the can't-connect text.
                if (isNetWorkError) {
                    ((it as? HttpException)?.let {
                        val code = it.code()
                        // Codes below 400, for example 302, reach the last branch and show the
                        // number; every code from 500 up shares one text.
                        when (code) {
                            in 400..499 -> {
                                when (code) {
                                    404 -> "服务不存在"
                                    // Side effect: a 401 logs the user out before the text is
                                    // returned, so build is not read-only.
                                    401 -> {
                                        // 退出登录
                                        AppCache.instance.logout()
                                        "登录失效，请重新登录"
                                    }
                                    else -> {
                                        // http 错误
                                        it.response()?.let {
                                            // If response() is null or parsing yields null, the
                                            // server-error text after ?: is used instead.
                                            GsonUtil.fromJson(
                                                it.errorBody()?.string() ?: "",
                                                ApiErrorBean::class.java
                                            )?.let {
                                                // A parsed body whose msg is null gets the generic
                                                // text, not the server-error fallback.
                                                it.msg ?: "啊哦~~ 遇到了点问题!"
                                            }
                                        } ?: "服务器未知错误,请联系管理员"
                                    }
                                }
                            }
                            in 500..Int.MAX_VALUE -> {
                                "服务器开小差啦~"
                            }
                            else -> {
                                "请求出错Code:$code"
                            }
                        }
                    } ?: "无法连接到服务器")
                } else {
                    val serverMessage = when (it) {
                        is ApiException -> it.message ?: "啊哦~~ 遇到了点问题!"
                        is JSONException -> "数据解析错误"
                        else -> "未知错误，请向我们反馈问题（${it.javaClass.simpleName}）"
                    }
                    serverMessage
                }
            } ?: "遇到了错误"

        }

        fun errorMessage(e: Throwable?): String = build(e)

        /**
         * 自顶向下判断是否由于网络故障而引起的异常
         */
        fun isNetworkError(error: Throwable): Boolean {
            return when (error) {
                is HttpException, is IOException ->
                    true
                else -> {
                    // Walks the cause chain so that a wrapped HttpException or IOException still counts as a
                    // network error.
                    var exception = error.cause
                    while (exception != null) {
                        if (exception is HttpException || exception is IOException
                        ) {
                            return true
                        }
                        exception = exception.cause
                    }
                    false
                }
            }
        }

    }
}
