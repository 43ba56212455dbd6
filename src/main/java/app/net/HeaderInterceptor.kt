package app.net

import android.os.Build
import app.cache.AppCache
import app.util.AppInfoHelper
import cn.com.mimenix.base.BaseApplication
import org.json.JSONObject
import q.e0
import q.f0
import q.t_2
import q.x
import q.y

/**
 * Adds fixed client headers to every request. When the body is a form, it may also rebuild that
 * form as a JSON body before the call goes on.
 */
class HeaderInterceptor : x {

    override fun intercept(chain: x.a): f0 {
        var version_name = AppInfoHelper.getVersionName(BaseApplication.getInstance().applicationContext)
        //获取request
        val request = chain.S()
        val headersBuilder = request.g()

        headersBuilder.a("user-agent", System.getProperty("http.agent").toString())
        headersBuilder.a("deviceCode", "")
        headersBuilder.a("platform", "Android")
        headersBuilder.a("phoneModel", Build.MODEL)
        headersBuilder.a("appid", "200101")
        headersBuilder.a("User-Agent-Version", version_name)
        headersBuilder.a(request.f(), request.a())

        var ignoreAuthHeader = false
        if (request.a() != null) {
            val any = h.e.a<String, Any>()
            var isJsonForm = false
            if (request.a() is t_2) {
                val bodyBuilder = request.a() as t_2?
                bodyBuilder!!.let { body ->
                    val size: Int = body.a()
                    for (i in 0 until size) {
                        val name = body.a(i)
                        val value = body.c(i)
                        // "isJsonFrom" is only a control field and never goes into the rebuilt
                        // body. Only the exact value "1" keeps the original form.
                        if (name == "isJsonFrom") {
                            isJsonForm = (value == "1")
                        } else {
                            // pageDomain arrives as a JSON string and is nested as an object. A
                            // value that is not valid JSON makes JSONObject throw here.
                            if (name == "pageDomain") {
                                val json1 = JSONObject(value)
                                any.put(name, json1)
                            } else any.put(name, value)
                            // A refresh_token grant keeps its form body and is sent without the
                            // automatic Authorization header.
                            if (name == "grant_type" && value == "refresh_token") {
                                //设置了刷新token 则保留表单并忽略自动加入header的token
                                isJsonForm = true
                            }
                        }
                    }
                    // The body is replaced only when no field asked to keep the form. Every value
                    // except pageDomain stays a string.
                    if (!isJsonForm) {
                        val json = k.j.b.e_2().a(any)
                        val body = e0.a(json, JSON_MEDIA_TYPE)
                        // PUT is handled apart from every other method when the rebuilt body is
                        // attached.
                        if (request.f() == "PUT")
                            headersBuilder.c(body)
                        else
                            headersBuilder.b(body)
                    }
                }
                // 同一标记也决定是否跳过自动添加的token
                ignoreAuthHeader = isJsonForm
            }
        }

        //添加token
        if (AppCache.isLogin && !ignoreAuthHeader)
            // Added only for a logged-in user whose request did not keep its form body.
            headersBuilder.a("Authorization", if (AppCache.isLogin) AppCache.token.toString() else "")

        //继续执行请求
        return chain.a(headersBuilder.a())
    }

    companion object {

        @JvmField
        val JSON_MEDIA_TYPE = y.f.b("application/json; charset=utf-8")

        fun setSharedValue(token: String) {
        }
    }
}
