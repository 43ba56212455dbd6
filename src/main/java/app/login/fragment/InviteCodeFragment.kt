/*
 * Lets the user enter an invite code, then either logs in or resets the password through
 * LoginViewModel, depending on the SMS type bound in. Both the SMS type and the sign key are
 * injected by @BindKey. When loginData emits, the fragment calls register() on a new LoginEvent,
 * stores login info for new users and opens the registration-complete screen, then finishes the
 * host activity.
 */
package app.login.fragment

import app.base.BaseViewModelFragment
import app.cache.AppCache
import app.event.LoginEvent
import app.util.ToastUtils
import cn.com.mimenix.R
import cn.com.mimenix.ui.home.login.RegisterCompleteActivity
import cn.com.mimenix.ui.home.login.vm.LoginViewModel
import cn.com.mimenix.util.parse.BindKey
import kotlinx.android.synthetic.main.fragment_invite_code.*

/**
 * 填写邀请页面fragment
 */
class InviteCodeFragment : BaseViewModelFragment<LoginViewModel>() {

    companion object {}
    override fun provideViewModel() = LoginViewModel()

    // Must be bound before the commit button is tapped; reading it unset throws
    // UninitializedPropertyAccessException.
    @BindKey("SMS_TYPE_ENUM")
    lateinit var smsTypeEnum: String

    @BindKey("SIGN_KEY")
    lateinit var sign: String


    override fun getLayoutId() = R.layout.fragment_invite_code


    override fun initView() {
        toolbar.apply {
            initStatusBarWhite(this)
            setActionBack { activity?.onBackPressed() }
        }
        btCommit.setOnClickListener {
            val s = etCode.text.toString()
            if (s.trim().isEmpty()) {
                ToastUtils.show("你还没输入邀请码哦~")
            } else {
                // Only "LOGIN", "SIGN_UP" and "FORGET_PASSWORD" trigger a request; any other value
                // leaves the tap with no effect.
                when (smsTypeEnum) {
                    "LOGIN", "SIGN_UP"
                    -> {
                        viewModel?.loginBySign(sign, etCode.text.toString())
                    }
                    "FORGET_PASSWORD"
                    -> {
                        viewModel?.resetPassword(sign, inviteCode = etCode.text.toString())
                    }
                }
            }

        }
    }


    override fun initData() {
        // Both new and returning users end with the host activity finished. Only new users have
        // their info cached and the completion screen started first.
        viewModel?.loginData?.observe(this) {
            LoginEvent().register()
            if (it.newUser) {
                AppCache.setLoginInfo(it)
                RegisterCompleteActivity.start(context!!)
            }
            activity?.finish()
        }
    }
}
