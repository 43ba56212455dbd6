package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.LoginBean
import cn.com.mimenix.bean.VertifySmsCodeBean

/**
 * Step one of registration and SMS validation both return VertifySmsCodeBean. Step two returns
 * LoginBean.
 */
interface LoginApi {
    /**
     * 验证码登录
     */
    @t.z.n_2("/v3/message")
    fun sendMessage(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<LoginBean>>

    /**
     * 密码登录
     */
    @t.z.n_2("/v2/base/pwd")
    fun loginByPassword(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<LoginBean>>

    /**
     * 发送短信
     */
    @t.z.n_2("/v2/base/sms")
    @t.z.e_2
    fun sendSms(
        @t.z.c("phone") phone: String, @t.z.c("pictureCode") pictureCode: String,
        @t.z.c("smsTypeEnum") smsTypeEnum: String, @t.z.c("isJsonFrom") isJsonFrom: Boolean = true
    ): l.a.f_2<BaseBean<String>>


    /**
     * 注册第一步
     */
    @t.z.n_2("/v3/register/one")
    fun registerStepOne(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<VertifySmsCodeBean>>

    /**
     * 刷新token
     */
    @t.z.f_2("/v2/base/refresh")
    fun refreshToken(): l.a.f_2<BaseBean<String>>

    /**
     * 注册第二步
     */
    @t.z.n_2("/v3/register/two")
    fun registerStepTwo(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<LoginBean>>

    /**
     *  验证短信验证码
     */
    @t.z.n_2("/v3/sms/validate")
    fun validateSmsCode(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<VertifySmsCodeBean>>
}
