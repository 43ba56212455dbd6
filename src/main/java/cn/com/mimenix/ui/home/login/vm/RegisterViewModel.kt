/*
 * Runs registration in two steps: sendSmsCode submits the phone and invite code through
 * registerStepOne and posts the reply's data to smsCodeData, then register submits the code,
 * invite code and sign through registerStepTwo. register then follows the login flow: it saves the
 * LoginBean in AppCache, fetches the user detail, stores it, turns it back into a LoginBean for
 * loginData, and makes the user id the JPush alias when push is enabled. Step one checks its
 * reply's code directly and shows failures as toasts, while step two drops its failures.
 */
package cn.com.mimenix.ui.home.login.vm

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
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class RegisterViewModel : BaseViewModel() {

    val loginData = MutableLiveData<LoginBean>()

    val smsCodeData = MutableLiveData<VertifySmsCodeBean>() //验证短信的返回结果

    /**
     * 注册第一步，发送验证码
     */
    fun sendSmsCode(phone: String, inviteCode: String) {
        val params = ArrayMap<String, Any>()
        params.put("phone", phone)
        params.put("inviteCode", inviteCode)

        // A non-200 reply toasts the reply's message; a thrown error toasts its message, or its
        // toString when the message is null.
        addDisposable(
            ApiClient.instance.getService(LoginApi::class.java)
                .registerStepOne(params)
                .compose(LoadingTransformers.applySchedulers())
                .subscribe({
                    if (it.code == 200) {
                        smsCodeData.setValue(it.data)
                    } else {
                        view?.showToast(it.message)
                    }
                }, { view?.showToast(it.message ?: it.toString()) })
        )
    }

    /**
     * 注册第二部，验证身份，注册
     */
    fun register(
        code: String,
        inviteCode: String,
        sign: String
    ) {

        val params = ArrayMap<String, Any>()
        params.put("code", code)
        // inviteCode is sent as given, even when empty.
        params.put("inviteCode", inviteCode)
        params.put("sign", sign)


         // city is sent only when AppCache holds a location.
         AppCache.instance.getLocationBean()?.let {
             //设置城市
             params.put("city", it.city)
         }

        // view is required non-null here, so register must be called while a view is attached.
        addDisposable(
            ApiClient.instance.getService(LoginApi::class.java)
                .registerStepTwo(params)
                .map(ResultUnwrapper())
                .flatMap(FetchUserAfterRegister)
                .compose(
                    LoadingTransformers.loadingWithMessage(
                        view!!.getCxt()!!,
                        "正在注册...",
                        true
                    )
                )
                .subscribe({
                    // A non-200 user-detail reply only shows its message; the LoginBean already
                    // saved by FetchUserAfterRegister stays in AppCache.
                    if (it.code == 200) {
                        AppCache.instance.setUserInfo(it.data!!)

                        val loginBean = AppCache.instance.toLoginBean(it.data!!)

                        loginData.setValue(loginBean)

                        if (AppCache.instance.isOpenMsgPush) { //如果打开推送，就填入别名
                            JPushInterface.setAlias(
                                view!!.getCxt(),
                                0,
                                it.data!!.id.toString()
                            )
                        }

                    } else {
                        view?.showToast(it.message)
                    }
                }, IgnoreRegisterError)
        )
    }

    private object FetchUserAfterRegister :
        Function<LoginBean, Flowable<BaseBean<UserBean>>> {
        override fun apply(loginBean: LoginBean): Flowable<BaseBean<UserBean>> {
            //登录后，获取用户信息
            AppCache.instance.setLoginInfo(loginBean)

            return ApiClient.instance.getService(UserApi::class.java)
                .getUserDetail()
                .compose(LoadingTransformers.applySchedulers())
        }
    }

    /**
     * Empty handler: a failed registration updates nothing and shows no message.
     */
    private object IgnoreRegisterError :
        Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }
}
