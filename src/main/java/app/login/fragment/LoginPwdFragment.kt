/*
 * Password login screen: it pre-fills the account field from the cached mobile number, checks the
 * phone number and password on submit, then asks the view model to log in. Any emission from the
 * view model's login data shows a toast, posts a LoginEvent and closes the host activity. Other
 * controls clear the account field, open registration or password reset, or close the screen.
 */
package app.login.fragment

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.base.BaseViewModelFragment
import app.cache.AppCache
import app.event.LoginEvent
import app.love.web.WebFragment
import app.util.EmptyViewFactory
import app.util.logDebug
import app.util.ToastUtils
import app.util.getColor
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.ui.home.login.RegisterActivity
import cn.com.mimenix.ui.home.login.ResetPasswordActivity
import cn.com.mimenix.ui.home.login.vm.LoginViewModel
import kotlinx.android.synthetic.main.fragment_login_pwd.*
import org.greenrobot.eventbus.Subscribe

class LoginPwdFragment : BaseViewModelFragment<LoginViewModel>() {

   override fun getLayoutId(): Int = R.layout.fragment_login_pwd

   override fun provideViewModel(): LoginViewModel = LoginViewModel()

   override fun initData() {
      val mobile = AppCache.mobile
      etAccount.setText(mobile)
      etAccount.setSelection(mobile.length)

      // The !! throws if viewModel is null, so the ?.let below always runs once this line passes.
      lifecycle.addObserver(viewModel!!)
      viewModel?.let {
         // The emitted value is never read, so any emission is treated as a successful login.
         it.loginData?.observe(this) {
            showToast("登录成功")
            LoginEvent().register()
            activity?.finish()
         }
      }
   }

   override fun initView() {
      initStatusBarWhite(toolbar)
      toolbar.setActionBack { activity?.onBackPressed() }

      viewAgreement.agreement = "《用户服务协议》"
      viewAgreement.privacyAgreement = "《隐私权政策》"
      viewAgreement.readTag = (SpanTextBuilder().apply {
         append("登录即表示您已同意", textColor = getColor(R.color.color6627282b))
      }.build())
      viewAgreement.checkDrawable = 0

      viewAgreement.agreeClick = {
         WebFragment.launch(context!!, "https://h5.petpark.example/agreement/user/", "PETPARK服务协议")
      }

      etAccount.addTextChangedListener(object : TextWatcher {
         override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

         }

         override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

         }

         override fun afterTextChanged(editable: Editable?) {
            // An empty field hides the clear button, and any text shows it, so the button only
            // appears when there is something to clear.
            if (TextUtils.isEmpty(editable.toString())) {
               ivDeleteAccount.makeGone()
            } else {
               ivDeleteAccount.makeVisible()
            }
         }
      })

      ivDeleteAccount.setOnClickListener {
         etAccount.setText("")
      }

      tvRegister.setOnClickListener {
         activity?.let {
            it.startActivity(Intent(it, RegisterActivity::class.java))
         }
      }
      btPwd.setOnClickListener {
         activity?.let {
            it.startActivity(Intent(it, ResetPasswordActivity::class.java))
         }
      }
      tvLoginPwd.setOnClickListener {
         activity?.finish()
      }
      btCommit.setOnClickListener {
         logDebug("login click")
         val account = etAccount.text.toString()
         // The phone check runs first and returns early, so an empty account shows only the phone
         // message and never reaches the password check.
         if (!EmptyViewFactory.isValidPhone(account)) {
            ToastUtils.show("请输入正确的手机号")
            return@setOnClickListener
         }
         val pwd = etPwd.text.toString()
         if (pwd.isEmpty()) {
            showToast("请输入登录密码")
            return@setOnClickListener
         }
         // This is reached only when both checks pass, and the result comes back through the
         // loginData observer set up in initData.
         viewModel?.loginWithPassword(account, pwd)
      }
   }

   @Subscribe
   fun loginSuccessEvent(loginEvent: LoginEvent) {
      // Any LoginEvent delivered to this subscriber closes the host activity, whichever code
      // posted it.
      activity?.finish()
   }

}
