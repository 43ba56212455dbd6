/*
 * Builds the phone-login screen. It sets up the toolbar, the agreement text with links to the user
 * and privacy agreement pages, a clear button for the phone field, and entries to password login
 * and registration. A valid phone number is handed to LoginVerificationFragment with the "LOGIN"
 * entry flag. The host activity closes either when EventBus delivers a LoginEvent to
 * loginSuccessEvent or when the view model's loginData emits.
 */
package app.login.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.base.BaseViewModelFragment
import app.event.LoginEvent
import app.love.web.WebFragment
import app.util.EmptyViewFactory
import app.util.ToastUtils
import app.util.getColor
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.ui.home.login.RegisterActivity
import cn.com.mimenix.ui.home.login.vm.LoginViewModel
import kotlinx.android.synthetic.main.fragment_login_phone.*
import org.greenrobot.eventbus.Subscribe

/**
 * 手机号登录页面fragment
 */
class LoginPhoneFragment : BaseViewModelFragment<LoginViewModel>() {

    override fun provideViewModel() = LoginViewModel()
    override fun getLayoutId() = R.layout.fragment_login_phone
    override fun initView() {
        toolbar.apply {
            initStatusBarWhite(this)
            // The elvis operator to Unit makes the lambda return Unit even when there is no
            // activity.
            setActionBack(R.drawable.ic_toolbar_close) { activity?.onBackPressed() ?: Unit }
        }

        // The agreement view takes three styled texts: the lead-in sentence and the two titles.
        // Each title's click handler opens its page in WebFragment; the handlers rely on
        // context!!, so they assume the fragment is still attached.
        viewAgreement.apply {
            agreement = (SpanTextBuilder().apply {
                append("《用户服务协议》", textColor = getColor(R.color.colorText333333))
            }.build())

            privacyAgreement = (SpanTextBuilder().apply {
                append("《隐私权政策》", textColor = getColor(R.color.colorText333333))
            }.build())

            readTag = (SpanTextBuilder().apply {
                append("登录即表示您已同意", textColor = getColor(R.color.color6627282b))
            }.build())

            // Zero is passed as the check drawable resource.
            checkDrawable = 0
            agreeClick = {
                WebFragment.launch(
                    this@LoginPhoneFragment.context!!,
                    "https://h5.demoapp.example/agreement/user/",
                    "DEMOAPP用户协议"
                )
            }
            agreeSecondClick = {
                WebFragment.launch(
                    this@LoginPhoneFragment.context!!,
                    "https://h5.demoapp.example/agreement/Privacy",
                    "DEMOAPP隐私权政策"
                )
            }
        }
        etAccount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Keeps the clear icon visible only while the phone field has text. Clearing it via
            // ivDeleteAccount fires this callback again and hides the icon.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    ivDeleteAccount.makeGone()
                } else {
                    ivDeleteAccount.makeVisible()
                }
            }
        })

        ivDeleteAccount.setOnClickListener {
            etAccount.setText("")
        }

        tvLoginPwd.setOnClickListener {
            ContainerActivity.start(context!!, LoginPwdFragment::class.java)
        }
        tvRegister.setOnClickListener {
            activity?.let { fragmentActivity ->
                fragmentActivity.startActivity(
                    Intent(fragmentActivity, RegisterActivity::class.java))
            }
        }
        btCommit.setOnClickListener {
            // The trimmed number is both validated and sent, so surrounding spaces never reach the
            // verification screen.
            if (!EmptyViewFactory.isValidPhone(etAccount.text.toString().trim())) {
                ToastUtils.show("请输入正确的手机号")
            } else {
                val bundle = Bundle()
                bundle.putString("phone",
                    etAccount.text.toString().trim())
                // "LOGIN" tells LoginVerificationFragment which flow started it, alongside the
                // "phone" key.
                bundle.putString("enterFlag", "LOGIN")
                ContainerActivity.start(context!!, LoginVerificationFragment::class.java, bundle)
            }
        }
    }

    /**
     * Runs only if this fragment is registered with EventBus. It lets a login finished on another
     * screen, such as password or verification, close this one too.
     */
    @Subscribe
    fun loginSuccessEvent(loginEvent: LoginEvent) {
        activity?.finish()
    }

    override fun initData() {
        // A login completed by this fragment's own view model also posts LoginEvent, so other
        // subscribed screens close as well.
        viewModel?.loginData?.observe(this) {
            LoginEvent().register()
            activity?.finish()
        }
    }
}
