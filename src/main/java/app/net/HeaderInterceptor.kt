/*
 * Stamps each outgoing request with client headers and, for form-encoded bodies, rebuilds the form
 * as a JSON object unless the form asks to stay a form. That same keep-form decision also
 * withholds the Authorization header, so token handling depends on the body's fields. Requests
 * without a form body always get the token when logged in.
 */
package app.net

import android.os.Build
import app.cache.AppCache
import app.util.AppInfoHelper
import cn.com.mimenix.base.BaseApplication
import org.json.JSONObject
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var version_name = AppInfoHelper.getVersionName(BaseApplication.getInstance().applicationContext)
        //获取request
        val request = chain.request()
        val headersBuilder = request.newBuilder()

        // If http.agent is unset, toString on null yields the text null, and that text is sent.
        headersBuilder.header("user-agent", System.getProperty("http.agent").toString())
        headersBuilder.header("deviceCode", "")
        headersBuilder.header("platform", "Android")
        headersBuilder.header("phoneModel", Build.MODEL)
        headersBuilder.header("appid", "200101")
        headersBuilder.header("User-Agent-Version", version_name)
        headersBuilder.method(request.method, request.body)

        var ignoreAuthHeader = false
        if (request.body != null) {
            val any = androidx.collection.ArrayMap<String, Any>()
            var isJsonForm = false
            if (request.body is FormBody) {
                val bodyBuilder = request.body as FormBody?
                bodyBuilder!!.let { body ->
                    val size: Int = body.size
                    // Names can repeat in a form but not in the map, so for a=1&a=2 the JSON holds
                    // only a=2. Values stay strings, so pageNo=1 becomes "pageNo":"1".
                    for (i in 0 until size) {
                        val name = body.name(i)
                        val value = body.value(i)
                        // Each isJsonFrom field reassigns the flag, so a later isJsonFrom=0 undoes
                        // an earlier grant_type=refresh_token. The field itself is never copied
                        // into the JSON.
                        if (name == "isJsonFrom") {
                            isJsonForm = (value == "1")
                        } else {
                            // pageDomain must hold JSON object text, or JSONObject throws out of
                            // intercept.
                            if (name == "pageDomain") {
                                val json1 = JSONObject(value)
                                any.put(name, json1)
                            } else any.put(name, value)
                            if (name == "grant_type" && value == "refresh_token") {
                                //设置了刷新token 则保留表单并忽略自动加入header的token
                                isJsonForm = true
                            }
                        }
                    }
                    // The JSON body replaces the form and its content type and keeps the HTTP
                    // method.
                    if (!isJsonForm) {
                        val json = com.google.gson.Gson().toJson(any)
                        val body = json.toRequestBody(JSON_MEDIA_TYPE)
                        if (request.method == "PUT")
                            headersBuilder.put(body)
                        else
                            headersBuilder.method(request.method, body)
                    }
                }
                // 同一标记也决定是否跳过自动添加的token
                ignoreAuthHeader = isJsonForm
            }
        }

        //添加token
        if (AppCache.isLogin && !ignoreAuthHeader)
            headersBuilder.header("Authorization", if (AppCache.isLogin) AppCache.token.toString() else "")

        //继续执行请求
        return chain.proceed(headersBuilder.build())
    }

    companion object {

        @JvmField
        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

        fun setSharedValue(token: String) {
        }
    }
}
