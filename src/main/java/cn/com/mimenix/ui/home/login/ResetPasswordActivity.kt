/*
 * Phone-number entry screen used by three flows, chosen by ENTER_FLAG. It checks the typed number
 * and opens LoginVerificationFragment inside ContainerActivity, passing the phone and a flag. In
 * MODIFY_PAY_PASSWORD mode the field is prefilled with the cached mobile and locked. Its
 * subscriber methods close the screen when a LoginEvent or SetPayPwdEvent arrives.
 */
package cn.com.mimenix.ui.home.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.WindowManager
import cn.com.mimenix.R
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.util.parse.BindKey
import app.base.BaseActivity
import app.cache.AppCache
import app.event.LoginEvent
import app.event.SetPayPwdEvent
import app.login.fragment.LoginVerificationFragment
import app.util.EmptyViewFactory as PhoneUtils
import app.util.ToastUtils
import app.util.makeGone
import app.util.makeVisible
import kotlinx.android.synthetic.main.activity_reset_pwd.*
import org.greenrobot.eventbus.Subscribe

class ResetPasswordActivity : BaseActivity() {

    /**
     * The key matches the extra written by start. When start gets an empty flag, no extra is
     * written and this keeps its empty default.
     */
    @BindKey("ENTER_FLAG")
    private var enterFlag: String? = "" //进入的状态：FORGET_PASSWORD  MODIFY_PAY_PASSWORD  BINDING_MOBILE

    private val layoutId  = R.layout.activity_reset_pwd

    override fun getLayoutId2() =  layoutId

     override fun initView2() {
    }

    @Subscribe
    fun loginSuccessEvent(loginEvent: LoginEvent) {
        finish()
    }

    @Subscribe
    fun setPayPwdEvent(setPayPwdEvent: SetPayPwdEvent) {
        finish()
    }

    override fun initData2() {
        initStatusBarWhite(toolbar)
        toolbar.setAction1Icon { onBackPressed() }

        // Opens the keyboard as soon as the screen appears.
        this.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        enterFlag?.let {
            if (enterFlag == "MODIFY_PAY_PASSWORD") {
                // The number is taken from AppCache and the field is disabled, so in this mode the
                // user cannot change it.
                etAccount.setText(AppCache.instance.mobile.toString())
                etAccount.isEnabled = false
            }
        }

        etAccount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the delete icon only while the field has text.
                if (TextUtils.isEmpty(s.toString())) {
                    ivDeleteAccount.makeGone()
                } else {
                    ivDeleteAccount.makeVisible()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        ivDeleteAccount.setOnClickListener {
            // Clearing the text fires the watcher above, which hides the delete icon.
            etAccount.setText("")
        }

        btCommit.setOnClickListener {
            //是否是手机号
            val mobileNumber = etAccount.text.toString().trim()
            // The trimmed text is checked; if it fails, a toast appears and nothing opens.
            if (!PhoneUtils.isValidPhone(mobileNumber)) {
                ToastUtils.show("请输入正确的手机号")
                return@setOnClickListener
            }

            val bundle = Bundle().apply {
                putString("phone", mobileNumber)
                // FORGET_PASSWORD is the default and is overwritten only for the two known flags.
                // An empty or unknown flag falls back to it; for example, "BINDING_MOBILE" is
                // passed on unchanged.
                putString("enterFlag", "FORGET_PASSWORD")
                if (!TextUtils.isEmpty(enterFlag) && enterFlag == "MODIFY_PAY_PASSWORD") {
                    putString("enterFlag", "MODIFY_PAY_PASSWORD")
                }
                if (!TextUtils.isEmpty(enterFlag) && enterFlag == "BINDING_MOBILE") {
                    putString("enterFlag", "BINDING_MOBILE")
                }
            }

            // The fragment receives the "phone" and "enterFlag" keys.
            ContainerActivity.start(this, LoginVerificationFragment::class.java, bundle)
        }
    }

    companion object {
        fun start(context: Context, enterFlag: String) {
            val intent = Intent(context, ResetPasswordActivity::class.java)
            // An empty flag adds no extra, so enterFlag stays empty and the screen runs the
            // forget-password path.
            if (!TextUtils.isEmpty(enterFlag))
                intent.putExtra("ENTER_FLAG", enterFlag)
            context.startActivity(intent)
        }
    }
}
