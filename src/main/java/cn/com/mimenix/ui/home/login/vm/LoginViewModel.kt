/*
 * Runs the login screen's network flows: checking an SMS code, signing in or up with a sign,
 * password login and password reset. Each method fills an ArrayMap of request fields, calls
 * LoginApi or UserApi through ApiClient, unwraps the reply with ResultUnwrapper and shows a
 * loading dialog on the view's context. The sign, password and reset paths then save the LoginBean
 * in AppCache and chain into getUserDetail. They store the returned user, turn it back into a
 * LoginBean for loginData and, when push is enabled, make the user id the JPush alias. A view with
 * a context must be attached before any method is called.
 */
package cn.com.mimenix.ui.home.login.vm

import android.util.Log
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.LoginBean
import cn.com.mimenix.bean.UserBean
import cn.com.mimenix.bean.VertifySmsCodeBean
import cn.jpush.android.api.JPushInterface
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import app.api.LoginApi
import app.api.UserApi
import app.cache.AppCache
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.util.LoadingTransformers
import app.util.logDebug
import app.util.ToastUtils
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class LoginViewModel : BaseViewModel() {

    /**
     * Receives the LoginBean that AppCache rebuilds from the fetched user, not the LoginBean
     * returned by the first request.
     */
    val loginData = MutableLiveData<LoginBean>()

    val smsCodeData = MutableLiveData<VertifySmsCodeBean>() //验证短信的返回结果

    fun sendSmsCode(
        phone: String,
        code: String,
        smsTypeEnum: String
    ) {

        // smsTypeEnum is sent with the request and also decides below whether a valid code leads
        // straight into loginBySign.
        val params = ArrayMap<String, Any>()
        params.put("phone", phone)
        params.put("code", code)
        params.put("smsTypeEnum", smsTypeEnum)


        addDisposable(
            ApiClient.instance.getService(LoginApi::class.java)
                .validateSmsCode(params)
                .map(ResultUnwrapper())
                .compose(LoadingTransformers.loadingWithMessage(view?.getCxt()!!, "请稍候...", true))
                .subscribe({ bean ->
                    smsCodeData.setValue(bean)

                    //如果不是新用户，并且是登录或注册操作则直接登录
                    if (!bean.newUser && (smsTypeEnum == "LOGIN" || smsTypeEnum == "SIGN_UP")) {
                        // Example: newUser false with smsTypeEnum "LOGIN" or "SIGN_UP" logs in at
                        // once with the returned sign, which must be non-null; a new user, or any
                        // other type, only updates smsCodeData.
                        loginBySign(bean.sign!!)
                    }
                }, IgnoreSendSmsError)
        )

    }

    /**
     * 注册/登录操作
     */
    fun loginBySign(sign: String, inviteCode: String = "") {

        //请求接口注册
        val params = ArrayMap<String, Any>()
        // sign is the only required field, and the login request goes out through
        // LoginApi.sendMessage.
        params.put("sign", sign)

        // The default empty inviteCode leaves the key out of the request rather than sending an
        // empty value.
        if (inviteCode.isNotEmpty()) {
            params.put("inviteCode", inviteCode)
        }
        // city is added only when AppCache holds a location.
        AppCache.instance.getLocationBean()?.let {
            //设置城市
            params.put("city", it.city)
        }


        // This only catches exceptions raised while the chain is assembled, such as the null check
        // on the view's context; request failures go to PrintStackTraceOnError instead.
        try {
            addDisposable(
                ApiClient.instance.getService(LoginApi::class.java)
                    .sendMessage(params)
                    .map(ResultUnwrapper())
                    .flatMap(FetchUserBySign)
                    .compose(
                        LoadingTransformers.loadingWithMessage(
                            view?.getCxt()!!,
                            "正在登录",
                            true
                        )
                    )
                    .subscribe({
                        // it is the user-detail reply; any code other than 200 shows its msg and
                        // leaves loginData unchanged, though FetchUserBySign has already saved the
                        // LoginBean.
                        if (it.code == 200) {
                            AppCache.instance.setUserInfo(it.data!!)

                            val loginBean = AppCache.instance.toLoginBean(it.data!!)

                            loginData.setValue(loginBean)

                            if (AppCache.instance.isOpenMsgPush) { //如果打开推送，就填入别名
                                // The alias is the user id as a string; 0 is the sequence number
                                // that JPush returns in its alias callback.
                                JPushInterface.setAlias(
                                    view?.getCxt()!!,
                                    0,
                                    it.data!!.id.toString()
                                )
                            }
                        } else {
                            ToastUtils.error.show(it.msg)
                        }
                    }, PrintStackTraceOnError)
            )
        } catch (e: Exception) {
            Log.e("log", e.message ?: "")
        }
    }

    /**
     * 直接使用密码登录
     */
    fun loginWithPassword(mobile: String, password: String) {
        // mobile and password are sent as given; no city or invite code is added here.
        val params = ArrayMap<String, Any>()
        params.put("mobile", mobile)
        params.put("password", password)

        addDisposable(
            ApiClient.instance.getService(LoginApi::class.java)
                .loginByPassword(params)
                .map(ResultUnwrapper())
                .flatMap(FetchUserByPassword)
                .compose(LoadingTransformers.loadingWithMessage(view?.getCxt()!!, "正在登录", true))
                .subscribe({
                    logDebug(it.msg)
                    if (it.code == 200) {
                        AppCache.instance.setUserInfo(it.data!!)

                        val loginBean = AppCache.instance.toLoginBean(it.data!!)

                        loginData.setValue(loginBean)

                        if (AppCache.instance.isOpenMsgPush) { //如果打开推送，就填入别名
                            JPushInterface.setAlias(
                                view?.getCxt()!!,
                                0,
                                it.data!!.id.toString()
                            )
                        }
                    } else {
                        ToastUtils.error.show(it.msg)
                    }
                }, PrintStackTraceOnFail)
        )
    }

    /**
     * newPwd and inviteCode are sent only when non-empty, so a call with only sign sends sign,
     * plus city when a location is cached.
     */
    fun resetPassword(sign: String, newPwd: String = "", inviteCode: String = "") {
        val params = ArrayMap<String, Any>()
        params.put("sign", sign)

        if (newPwd.isNotEmpty()) {
            params.put("newPwd", newPwd)
        }

        if (inviteCode.isNotEmpty()) {
            params.put("inviteCode", inviteCode)
        }

        AppCache.instance.getLocationBean()?.let {
            //设置城市
            params.put("city", it.city)
        }

        // The second ResultUnwrapper unwraps the user-detail reply as well, so the subscriber gets
        // a UserBean directly and makes no code check of its own.
        addDisposable(
            ApiClient.instance.getService(UserApi::class.java)
                .resetPassword(params)
                .map(ResultUnwrapper())
                .flatMap(FetchUserAfterReset)
                .map(ResultUnwrapper())
                .compose(LoadingTransformers.loading(view?.getCxt()!!, true))
                .subscribe({
                    // Here the alias is set before the user is stored, and it.id is passed as is,
                    // without toString.
                    if (AppCache.instance.isOpenMsgPush) { //如果打开推送，就填入别名
                        JPushInterface.setAlias(
                            view?.getCxt()!!,
                            0,
                            it.id
                        )
                    }

                    AppCache.instance.setUserInfo(it)

                    val loginBean = AppCache.instance.toLoginBean(it)

                    loginData.setValue(loginBean)
                }, IgnoreResetError)
        )
    }


    /**
     * Saves the login result in AppCache, then returns the user-detail request on the
     * applySchedulers schedulers, so flatMap continues with its reply.
     */
    private object FetchUserBySign :
        Function<LoginBean, Flowable<BaseBean<UserBean>>> {
        override fun apply(loginBean: LoginBean): Flowable<BaseBean<UserBean>> {
            //登录后，获取用户信息
            AppCache.instance.setLoginInfo(loginBean)

            return ApiClient.instance.getService(UserApi::class.java).getUserDetail()
                .compose(LoadingTransformers.applySchedulers())
        }
    }

    /**
     * Same steps as FetchUserBySign, used in the password login chain.
     */
    private object FetchUserByPassword :
        Function<LoginBean, Flowable<BaseBean<UserBean>>> {
        override fun apply(loginBean: LoginBean): Flowable<BaseBean<UserBean>> {
            //登录后，获取用户信息
            AppCache.instance.setLoginInfo(loginBean)

            return ApiClient.instance.getService(UserApi::class.java).getUserDetail()
                .compose(LoadingTransformers.applySchedulers())
        }
    }

    /**
     * Same steps again, used in the reset chain.
     */
    private object FetchUserAfterReset :
        Function<LoginBean, Flowable<BaseBean<UserBean>>> {
        override fun apply(loginBean: LoginBean): Flowable<BaseBean<UserBean>> {
            //登录后，获取用户信息
            AppCache.instance.setLoginInfo(loginBean)

            return ApiClient.instance.getService(UserApi::class.java).getUserDetail()
                .compose(LoadingTransformers.applySchedulers())
        }
    }

    /**
     * Empty handler: a failed SMS check posts nothing to smsCodeData and shows no message.
     */
    private object IgnoreSendSmsError : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    private object PrintStackTraceOnError : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            t?.printStackTrace()
        }
    }

    /**
     * Empty handler: a failed reset leaves loginData unchanged, though FetchUserAfterReset may
     * already have saved the LoginBean.
     */
    private object IgnoreResetError : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    private object PrintStackTraceOnFail : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            t?.printStackTrace()
        }
    }
}
