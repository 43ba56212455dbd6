/*
 * Handles sign-in by SMS code or password, sending SMS, two-step registration, SMS code validation
 * and token refresh. Both login calls and the second registration step return LoginBean, while
 * step one and validation return VertifySmsCodeBean.
 */
package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.LoginBean
import cn.com.mimenix.bean.VertifySmsCodeBean
import androidx.collection.ArrayMap
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * sendSms posts a form whose isJsonFrom flag, default true, goes out as the text true.
 * HeaderInterceptor keeps a form only when that field reads 1, so this request is still sent as a
 * JSON body without the flag, with Authorization added when logged in.
 */
interface LoginApi {
    /**
     * 验证码登录
     */
    @POST("/v3/message")
    fun sendMessage(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<LoginBean>>

    /**
     * 密码登录
     */
    @POST("/v2/base/pwd")
    fun loginByPassword(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<LoginBean>>

    /**
     * 发送短信
     */
    @POST("/v2/base/sms")
    @FormUrlEncoded
    fun sendSms(
        @Field("phone") phone: String, @Field("pictureCode") pictureCode: String,
        @Field("smsTypeEnum") smsTypeEnum: String, @Field("isJsonFrom") isJsonFrom: Boolean = true
    ): Flowable<BaseBean<String>>


    /**
     * 注册第一步
     */
    @POST("/v3/register/one")
    fun registerStepOne(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<VertifySmsCodeBean>>

    /**
     * 刷新token
     */
    @GET("/v2/base/refresh")
    fun refreshToken(): Flowable<BaseBean<String>>

    /**
     * 注册第二步
     */
    @POST("/v3/register/two")
    fun registerStepTwo(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<LoginBean>>

    /**
     *  验证短信验证码
     */
    @POST("/v3/sms/validate")
    fun validateSmsCode(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<VertifySmsCodeBean>>
}
