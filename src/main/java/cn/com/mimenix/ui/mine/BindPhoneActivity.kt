/*
 * Runs one screen in one of three modes chosen by the FLAG_TYPE intent extra: binding a phone
 * number, setting a login password, or setting a six-character pay password. initData2 sets the
 * title, SMS type and visible input groups for the mode, then wires the code button and the enter
 * button. The validation getters both check input and copy it into the phone, verifyCode and
 * loginPassword fields, so a request method must only run after its getters have returned true.
 * Each request unwraps the result, posts an event and finishes the activity, while failures are
 * silently ignored.
 */
package cn.com.mimenix.ui.mine

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.constraintlayout.widget.Group
import app.resource.ResourceIds
import app.base.BaseActivity
import app.cache.AppCache
import app.event.LoginPasswordSetEvent
import app.event.PayPasswordSetEvent
import app.event.PhoneBoundEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.UserApi
import app.util.LoadingTransformers
import app.util.makeGone
import app.util.makeVisible
import app.util.setSingleClickListener
import cn.com.mimenix.R
import cn.com.mimenix.ui.widget.CodeTextView
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.VerificationCodeView
import cn.com.mimenix.base.DialogManager
import io.reactivex.functions.Consumer

class BindPhoneActivity : BaseActivity() {

    companion object {}

    override fun getLayoutId2() = R.layout.activity_bind_phone

    /**
     * Mode selector that initView2 overwrites from the intent; any value other than the three
     * known ones leaves the enter button with no action.
     */
    var flagType: String = "FLAG_TYPE_PHONE"
    /**
     * phone, verifyCode and loginPassword are written only by the matching validation getters, so
     * they hold the last input that passed its check, not the live field text.
     */
    var phone = ""
    private var verifyCode = ""
    private var loginPassword = ""
    /**
     * Filled by the verification-code view listener, which is attached only in pay-password mode.
     */
    var payPassword = ""

    override fun initView2() {
        // A missing extra falls back to phone-binding mode.
        flagType = intent.getStringExtra("FLAG_TYPE") ?: "FLAG_TYPE_PHONE"
        System.currentTimeMillis()
    }

    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(ResourceIds.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setLeftTitle(when (flagType) {
            "FLAG_TYPE_PHONE" -> "绑定手机号"
            "FLAG_TYPE_LOGIN_PWD" -> "设置登录密码"
            "FLAG_TYPE_PAY_PWD" -> "设置支付密码"
            else -> "账号和隐私设置"
        })
        toolbar.setActionBack {
            onBackPressed()
        }
        // Each mode gives the code button its own SMS type and shows at most one of the two
        // password groups; an unknown mode changes neither.
        when (flagType) {
            "FLAG_TYPE_PHONE" -> {
                findViewById<CodeTextView>(ResourceIds.btCheckCode).setSmsType("BINDING_MOBILE")
                findViewById<Group>(ResourceIds.groupLoginPwd).makeGone()
                findViewById<Group>(ResourceIds.groupPayPwd).makeGone()
            }
            "FLAG_TYPE_LOGIN_PWD" -> {
                findViewById<CodeTextView>(ResourceIds.btCheckCode).setSmsType("FORGET_PASSWORD")
                findViewById<Group>(ResourceIds.groupLoginPwd).makeVisible()
                findViewById<Group>(ResourceIds.groupPayPwd).makeGone()
            }
            "FLAG_TYPE_PAY_PWD" -> {
                findViewById<CodeTextView>(ResourceIds.btCheckCode).setSmsType("MODIFY_PAY_PASSWORD")
                findViewById<Group>(ResourceIds.groupLoginPwd).makeGone()
                findViewById<Group>(ResourceIds.groupPayPwd).makeVisible()
                findViewById<VerificationCodeView>(ResourceIds.verificationCodeView)
                    .setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
                        // Both callbacks store the text, so partial input also reaches
                        // isPayPwdValid, which rejects anything not exactly six characters long.
                        override fun onTextChange(view: View?, content: String?) {
                            payPassword = content ?: ""
                        }

                        override fun onComplete(view: View?, content: String?) {
                            payPassword = content ?: ""
                        }
                    })
            }
        }

        findViewById<CodeTextView>(ResourceIds.btCheckCode).setSingleClickListener {
            // isPhoneValid also stores the number into phone, which the dialog text and sendCode
            // read, so it must run first.
            if (isPhoneValid) {
                showSendCodeDialog()
            } else {
                showMessage("请输入正确的手机号")
            }
        }
        findViewById<Button>(ResourceIds.btEnter).setSingleClickListener {
            when (flagType) {
                "FLAG_TYPE_PHONE" -> if (isPhoneValid && isCodeValid) {
                    bindPhone()
                } else {
                    showMessage("请输入正确的手机号和验证码")
                }
                "FLAG_TYPE_LOGIN_PWD" -> if (isPhoneValid && isCodeValid && isLoginPwdValid) {
                    setLoginPassword()
                } else {
                    showMessage("请输入正确的手机号和验证码")
                }
                "FLAG_TYPE_PAY_PWD" -> if (isPhoneValid && isCodeValid && isPayPwdValid) {
                    setPayPassword()
                } else {
                    showMessage("请输入正确的手机号和验证码")
                }
            }
        }

    }

    private fun showSendCodeDialog() {
        // The code is sent only from the okClick callback, using the phone stored by isPhoneValid.
        DialogManager.instance.showFragmentDialogWithOk(
            supportFragmentManager,
            when (flagType) {
                "FLAG_TYPE_LOGIN_PWD" -> "设置登录密码"
                "FLAG_TYPE_PAY_PWD" -> "设置支付密码"
                else -> "发送验证码"
            },
            "将给$phone" + "发送验证码",
            okClick = {
                findViewById<CodeTextView>(ResourceIds.btCheckCode).sendCode(phone)
            }
        )
    }


    private fun bindPhone() {
        val apiService = ApiClient.instance.getService(UserApi::class.java)
        // The code button's smsCodeId is sent along with the typed code; a null id falls back to
        // an empty string.
        val disposable = apiService.bindMobile(verifyCode, phone, findViewById<CodeTextView>(ResourceIds.btCheckCode).smsCodeId ?: "")
            .map(ResultUnwrapper())
            .compose(LoadingTransformers.instance.loading(this, true))
            .subscribe(Consumer {
                // On success the event is posted and the screen closes; errors go to
                // BindErrorIgnorer and produce no message.
                PhoneBoundEvent().post()

                finish()
                showToast("绑定成功")
            }, BindErrorIgnorer)
        addDispose(disposable)
    }

    private fun setLoginPassword() {
        val apiService = ApiClient.instance.getService(UserApi::class.java)
        // Sends the phone, code, SMS id and the login password captured by isLoginPwdValid through
        // the forgetMobile call.
        val disposable = apiService.forgetMobile(verifyCode,
            phone,
            findViewById<CodeTextView>(ResourceIds.btCheckCode).smsCodeId ?: "",
            loginPassword)
            .map(ResultUnwrapper())
            .compose(LoadingTransformers.instance.loading(this, true))
            .subscribe(Consumer {
                // 设置登录密码成功
                LoginPasswordSetEvent().post()

                finish()
                showToast("设置登录密码成功")
            }, ErrorIgnorer)
        addDispose(disposable)
    }

    private fun setPayPassword() {
        val apiService = ApiClient.instance.getService(UserApi::class.java)
        // Unlike the other two requests, no phone or SMS id is sent, only the code and the pay
        // password.
        val disposable = apiService.setPayPassword(verifyCode, payPassword)
            .map(ResultUnwrapper())
            .compose(LoadingTransformers.instance.loading(this, true))
            .subscribe(Consumer {
                // 设置支付密码成功
                PayPasswordSetEvent().post()

                // Marks the cached user as having a pay password and assigns it back to the cache;
                // with no cached user the step is skipped.
                AppCache.instance.userInfo?.apply {
                    hasPayPassword = true
                    AppCache.instance.userInfo = this
                }

                finish()
                showToast("设置支付密码成功")
            }, PayErrorIgnorer)
        addDispose(disposable)
    }

    private val isPhoneValid: Boolean
        get() {
            val pstr = findViewById<EditText>(ResourceIds.etBindPhone).text
            // Only the length and a leading '1' are checked, not that every character is a digit:
            // "1abcdefghij" passes, "23800000000" fails.
            if (pstr.isNullOrEmpty() || pstr.length != 11 || !pstr.startsWith("1")) return false
            phone = pstr.toString()
            return true
        }

    private val isCodeValid: Boolean
        get() {
            val pstr = findViewById<EditText>(ResourceIds.etCheckCode).text
            // Any non-empty text passes, with no length or digit check.
            if (pstr.isNullOrEmpty()) return false
            verifyCode = pstr.toString()
            return true
        }

    private val isLoginPwdValid: Boolean
        get() {
            val pstr = findViewById<EditText>(ResourceIds.etLoginPwd).text
            // Accepts 6 to 12 characters inclusive: 6 and 12 pass, 5 and 13 fail.
            if (pstr.isNullOrEmpty() || pstr.length < 6 || pstr.length > 12) return false
            loginPassword = pstr.toString()
            return true
        }
    private val isPayPwdValid: Boolean
        get() {
            // Reads the listener-filled field rather than a view, so it passes only in
            // pay-password mode once exactly six characters have been entered.
            if (payPassword.isEmpty() || payPassword.length != 6) return false
            return true
        }
}
