/*
 * Collects a phone number and invite code for sign-up, asks RegisterViewModel to send an SMS code,
 * and opens the verification screen when that code arrives. submitRegister validates the input and
 * stores phone and inviteCode in fields that the smsCodeData observer reads later. When
 * registration returns login data, it is saved, a LoginEvent is built from it and the profile
 * completion screen opens.
 */
package cn.com.mimenix.ui.home.login

import android.os.Bundle
import android.widget.TextView
import app.resource.ResourceIds as ResIds
import app.base.BaseActivity
import app.cache.AppCache
import app.event.LoginEvent
import app.login.fragment.LoginVerificationFragment
import app.love.web.WebFragment
import app.util.EmptyViewFactory
import app.util.ToastUtils
import cn.com.mimenix.R
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.ui.home.login.vm.RegisterViewModel
import cn.com.mimenix.ui.widget.AgreementView
import cn.com.mimenix.ui.widget.NormalToolbar
import com.google.android.material.textfield.TextInputEditText
import org.greenrobot.eventbus.Subscribe

class RegisterActivity : BaseActivity() {

    override fun getLayoutId2(): Int = R.layout.activity_register
    private lateinit var viewModel: RegisterViewModel
    /**
     * Set only in submitRegister. The smsCodeData observer reads both fields, so it relies on a
     * submit having happened first.
     */
    private lateinit var phone: String
    private lateinit var inviteCode: String

    override fun initView2() {
        viewModel = getViewModel(RegisterViewModel::class.java)
        viewModel.setView(this)

        // Registration doubles as login. The result is saved to AppCache, and this screen closes
        // and gives way to RegisterCompleteActivity.
        viewModel.loginData.observe(this) {
            //注册即登录
            AppCache.setLoginInfo(it)
            LoginEvent(it).register()
            finish()
            RegisterCompleteActivity.start(this)//跳转完善资料

        }

        viewModel.smsCodeData.observe(this) {
            val bundle = Bundle()
            bundle.putString("phone", phone)
            bundle.putString("inviteCode", inviteCode)
            // The enterFlag value SIGN_UP marks the flow as registration for the verification
            // fragment, and the view model's response travels under registerOne.
            bundle.putString("enterFlag", "SIGN_UP")//注册
            bundle.putSerializable("registerOne", it)
            ContainerActivity.start(this, LoginVerificationFragment::class.java, bundle)//短息验证
        }

        lifecycle.addObserver(viewModel)
    }

    override fun initData2() {
        findViewById<NormalToolbar>(ResIds.toolbar).apply {
            initStatusBarWhite(this)
            setAction1Icon {
                onBackPressed()
            }
        }

        findViewById<AgreementView>(ResIds.viewAgreement).agreement = "《用户服务协议》"
        findViewById<AgreementView>(ResIds.viewAgreement).privacyAgreement = "《隐私权政策》"
        findViewById<AgreementView>(ResIds.viewAgreement).agreeClick = {
            WebFragment.launch(this, "https://h5.pawland.example/agreement/user/", "PAWLAND服务协议")
        }
        findViewById<AgreementView>(ResIds.viewAgreement).agreeSecondClick = {
            WebFragment.launch(this, "https://h5.pawland.example/agreement/Privacy", "隐私权政策")
        }

        findViewById<TextView>(ResIds.btCommit).setOnClickListener { submitRegister() }

    }

    private fun submitRegister() {
        val phone: String = this.findViewById<TextInputEditText>(ResIds.etAccount).text.toString().trim()

        this.phone = phone
        inviteCode = this.findViewById<TextInputEditText>(ResIds.etInviteCode).text.toString().trim()
        if (!EmptyViewFactory.isValidPhone(phone)) {
            ToastUtils.show("请输入正确的手机号")
            return
        }
        // Checks run in the order phone, invite code, agreement, and the first failure shows a
        // toast and stops. An invite code such as 12345, with 5 characters, is rejected, while
        // 123456 passes.
        if (inviteCode.isEmpty() || inviteCode.length < 6) {
            ToastUtils.show("请输入正确的内测邀请码")
            return
        }
        if (!findViewById<AgreementView>(ResIds.viewAgreement).isAgreed()) {
            showToast("请阅读并同意注册协议")
            return
        }
        viewModel.sendSmsCode(this.phone, inviteCode)
    }


    @Subscribe
    fun loginSuccessEvent(event: LoginEvent) {
        finish()

    }

}
