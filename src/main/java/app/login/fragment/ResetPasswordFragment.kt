/*
 * Lets the user set a new password and then signs them in with it. The new password is checked on
 * the client, then sent with the bound sign value to the reset endpoint. The login info it returns
 * is cached, the user detail is fetched, and the resulting user is stored before events are posted
 * and the screen closes. The toolbar back action and the activity back press both read enterFlag
 * and may call logout.
 */
package app.login.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import app.resource.ResourceIds
import app.base.BaseFragment
import app.cache.AppCache
import app.event.LoginEvent
import app.event.SignalEventX
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.UserApi
import app.util.LoadingTransformers
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.LoginBean
import cn.com.mimenix.bean.UserBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import cn.jpush.android.api.JPushInterface
import com.google.android.material.textfield.TextInputEditText
import io.reactivex.Flowable
import io.reactivex.functions.Consumer

class ResetPasswordFragment : BaseFragment() {
    private val layoutId = R.layout.fragment_new_pwd
    @BindKey("SIGN")
    private var sign = ""
    /**
     * Read by both back handlers, so it must be assigned before either runs, since reading an
     * unset lateinit property throws.
     */
    @BindKey("ENTER_FLAG")
    private lateinit var enterFlag: String

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView() {
        val toolbar: NormalToolbar = requireView().findViewById(ResourceIds.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setActionBack {
            // Toolbar back only logs out when the screen was entered for FORGET_PASSWORD and the
            // cache reports no login; the activity always finishes.
            if (enterFlag == "FORGET_PASSWORD" && !AppCache.instance.isLogin()) {
                AppCache.instance.logout()
            }
            activity?.finish()
        }

        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )

        // The system back press goes through this listener, which logs out on FORGET_PASSWORD
        // without the login check the toolbar back action makes.
        ContainerActivity.setBackPressedListener(object : ContainerActivity.OnBackPressedListener {
            override fun onActivityBackPressed() {
                if (enterFlag == "FORGET_PASSWORD") {
                    AppCache.instance.logout()
                }
            }
        })

        requireView().findViewById<TextInputEditText>(ResourceIds.etPwd)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The delete icon is shown only while the field has text.
                    if (TextUtils.isEmpty(s.toString())) {
                        requireView().findViewById<ImageView>(ResourceIds.ivDeleteAccount)
                            .makeGone()
                    } else {
                        requireView().findViewById<ImageView>(ResourceIds.ivDeleteAccount)
                            .makeVisible()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        // Clearing the field makes the watcher above hide the delete icon again.
        requireView().findViewById<ImageView>(ResourceIds.ivDeleteAccount).setOnClickListener {
            requireView().findViewById<TextInputEditText>(ResourceIds.etPwd).setText("")
        }
        requireView().findViewById<TextView>(ResourceIds.btCommit).setOnClickListener {
            submitNewPassword()
        }
    }

    /**
     * Error consumer that does nothing, so a failure anywhere in the reset chain ends it with no
     * toast and leaves the screen open.
     */
    object PasswordErrorIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {

        }
    }

    //提交密码
    private fun submitNewPassword() {
        val etNewPwd = requireView().findViewById<TextInputEditText>(ResourceIds.etPwd)
        val newPwd = etNewPwd.text.toString()
        // An empty field is checked first, then length: "abc1234" (7 chars) gets the length toast,
        // while "abcd1234" (8) goes on to the request.
        when {
            newPwd.isEmpty() -> showToast("请输入密码")
            newPwd.length < 8 -> showToast("密码不能小于8位")
            else -> {
                val map = ArrayMap<String, Any>()
                map.put("newPwd", newPwd)
                map.put("sign", sign)
                // "city" is added only when a cached location exists; otherwise the map holds just
                // newPwd and sign.
                AppCache.instance.getLocationBean()?.let { map.put("city", it.city) }
                // The reset result is unwrapped into a LoginBean, ResetLoginMapper caches it and
                // requests the user detail, and that result is unwrapped into the UserBean handed
                // to the subscriber.
                val disposable = ApiClient.instance.getService(UserApi::class.java)
                    .resetPassword(map).map(ResultUnwrapper())
                    .flatMap(ResetLoginMapper)
                    .map(ResultUnwrapper())
                    .compose(LoadingTransformers.loading(context!!, true))
                    .subscribe(Consumer {
                        // The push alias is set only when message push is enabled, using the user
                        // id with sequence 0.
                        if (AppCache.instance.isOpenMsgPush()) {
                            JPushInterface.setAlias(context, 0, it.id)
                        }
                        // The user is cached before the events are posted and the activity
                        // finishes.
                        AppCache.instance.setUserInfo(it)
                        LoginEvent().register()
                        SignalEventX().post()
                        showToast("登录密码修改成功")
                        activity?.finish()
                    }, PasswordErrorIgnorer)
                // The subscription is handed to addDispose in the base fragment.
                addDispose(disposable)
            }
        }
    }

    /**
     * Runs between the two unwrap steps: the LoginBean is stored with setLoginInfo before the user
     * detail request is made, and that inner request is composed with applySchedulers.
     */
    object ResetLoginMapper : io.reactivex.functions.Function<LoginBean, Flowable<BaseBean<UserBean>>> {
        override fun apply(t: LoginBean): Flowable<BaseBean<UserBean>> {
            AppCache.instance.setLoginInfo(t)
            return ApiClient.instance.getService(UserApi::class.java)
                .getUserDetail().compose(LoadingTransformers.applySchedulers())
        }
    }

    override fun initData() {
    }

    companion object
}
