/*
 * Runs the SMS verification step for the sign-up, login, forgotten-password, mobile-binding and
 * pay-password flows, and the "enterFlag" argument picks the flow. initView reads the arguments,
 * masks the phone number and wires the code input. It then either sends a code at once or only
 * starts the countdown. initData attaches observers whose results open the next screen or close
 * the activity. The typed code is kept in verificationCode by the input listeners, and
 * submitVerification routes it by enterFlag to the view model, registerVM, bindPhone or the
 * pay-password screen. EventBus handlers close the host activity when login or pay-password
 * setting finishes.
 */
package app.login.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import app.base.BaseViewModelFragment
import app.cache.AppCache
import app.event.BindMobileEvent
import app.event.LoginEvent
import app.event.SetPayPwdEvent
import app.net.ResultUnwrapper
import app.api.UserApi
import app.net.ApiClient
import app.pay.password.SetPayPwdFragment
import app.util.DisplayUtil
import app.util.LoadingTransformers
import app.util.loadImage
import cn.com.mimenix.R
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.LoginBean
import cn.com.mimenix.bean.VertifySmsCodeBean
import cn.com.mimenix.ui.home.login.RegisterCompleteActivity
import cn.com.mimenix.ui.home.login.vm.LoginViewModel
import cn.com.mimenix.ui.home.login.vm.RegisterViewModel
import cn.com.mimenix.ui.widget.CodeTextView
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.VerificationCodeView
import org.greenrobot.eventbus.Subscribe

/**
 * Every sendCode call in this class passes this fragment as its callback, so onCodeSent is the
 * hook that serves those calls.
 */
class LoginVerificationFragment : BaseViewModelFragment<LoginViewModel>(), CodeTextView.CodeCallback {

    /**
     * This second view model is used only by the SIGN_UP flow, and its loginData observer is
     * attached in initData before any register call.
     */
    private lateinit var registerVM: RegisterViewModel
    /**
     * The masking code cuts this value at indexes 3 and 7, so it must hold at least seven
     * characters.
     */
    private var phone: String? = ""
    /**
     * It starts empty, takes the code only once the input reports it finished, and goes back to
     * empty on any later change, so it is never null here.
     */
    private var verificationCode: String? = ""
    /**
     * Any value other than the five handled flags leaves the send button without an SMS type and
     * makes submit do nothing.
     */
    private var enterFlag: String? = ""
    /**
     * This and inviteCode are set only when enterFlag is SIGN_UP and read only in the SIGN_UP
     * branch of submitVerification, so other flows never touch the uninitialised lateinit fields.
     */
    private lateinit var registerOneData: VertifySmsCodeBean
    private lateinit var inviteCode: String

    private var hasVerificationCode: Boolean = false  //  是否已发送验证码

    override fun getLayoutId() = R.layout.fragment_login_verification

    override fun provideViewModel() = LoginViewModel()

    /**
     * Builds and shows a non-cancelable picture-captcha dialog, and its confirm button sends the
     * SMS again with the typed picture code.
     */
    override fun onCodeSent() {

        // BINDING_MOBILE and any flag not listed here fall through to the fallback title.
        val title = when (enterFlag) {
            "FORGET_PASSWORD" -> "修改/设置登录密码"
            "SIGN_UP" -> "注册"
            "LOGIN" -> "登录"
            "MODIFY_PAY_PASSWORD" -> "修改/设置支付密码"
            else -> "未知"
        }
        // Hides the middle digits, so for example 13812345678 becomes 138****5678.
        val msg = "将给手机" + phone?.substring(0, 3) + "****" + phone?.substring(7, phone!!.length) + "发送验证码"
        val dialogView = View.inflate(context, R.layout.dialog_layout_picture_code, null)
        dialogView?.run {
            // The query carries the phone and the current enterFlag as the SMS type.
            val url = "https://api.shop.example/v2/base/pictureCode?mobile=" + phone + "&" + "smsTypeEnum=" + enterFlag
            val ivPictureCode = findViewById(R.id.ivPictureCode) as ImageView
            // Caching is off, so each load fetches the image again.
            ivPictureCode.loadImage(url, useCache = false)
            DialogManager.showFragmentDialog(
                    fragmentManager!!,
                    title,
                    msg,
                    dialogView,
                    okClick = {},
                    listener = object : DialogManager.CommonDialogFragment.ButtonListener {
                        override fun onConfirm(dialog: DialogFragment) {
                            val editText = dialogView.findViewById(R.id.etPictureCode) as EditText
                            val trim = editText.text.toString().trim()
                            // An empty picture code keeps the dialog open and shows a prompt, and
                            // nothing is sent.
                            if (TextUtils.isEmpty(trim)) {
                                showToast("请输入图片验证码")
                                return
                            }
                            val textView = requireView().findViewById(R.id.btCode) as CodeTextView
                            textView.sendCode(phone!!, trim, this@LoginVerificationFragment)
                            // The dialog is dismissed only after the send has been started.
                            dialog.dismiss()
                        }

                    },
                    cancelable = false,
                    autoDismiss = true,
            )
            val view = dialogView.findViewById(R.id.ivPictureCode) as ImageView
            // Tapping the picture reloads it from the same URL with caching off, so the user can
            // get a new captcha.
            view.setOnClickListener(
                    View.OnClickListener {
                        val picture = findViewById(R.id.ivPictureCode) as ImageView
                        picture.loadImage(url, useCache = false)
                    }
            )
        }
    }

    override fun initData() {
        // A RegisterViewModel instance is built only to get its class for createViewModel.
        registerVM = createViewModel(RegisterViewModel()::class.java)
        registerVM.view = this
        // For a sign-up result, the login info is cached before the LoginEvent is built and
        // registered. The activity then closes, and new users go on to RegisterCompleteActivity.
        registerVM.loginData.observe(
                this,
                object : Observer<LoginBean> {
                    override fun onChanged(bean: LoginBean) {
                        AppCache.setLoginInfo(bean)
                        LoginEvent(bean).register()
                        activity?.finish()
                        if (bean.newUser) {
                            RegisterCompleteActivity.start(context!!)
                        }
                    }
                }
        )
        // Lets registerVM receive this fragment's lifecycle callbacks.
        lifecycle.addObserver(registerVM)

        // For an SMS-login result, the activity closes. Only for a new user is the login info
        // cached and RegisterCompleteActivity opened.
        viewModel?.loginData?.observe(
                this,
                object : Observer<LoginBean> {
                    override fun onChanged(bean: LoginBean) {
                        LoginEvent().register()
                        activity?.finish()
                        if (bean.newUser) {
                            AppCache.setLoginInfo(bean)
                            RegisterCompleteActivity.start(context!!)
                        }
                    }
                }
        )
        // This handles the result of sendSmsCode, which this class calls only for LOGIN and
        // FORGET_PASSWORD. A new user goes to InviteCodeFragment with the sign and the flag, a
        // known user in the forgotten-password flow goes to ResetPasswordFragment, and any other
        // case does nothing here.
        viewModel?.smsCodeData?.observe(
                this,
                object : Observer<VertifySmsCodeBean> {
                    override fun onChanged(bean: VertifySmsCodeBean) {
                        if (bean.newUser) {
                            val bundle = Bundle()
                            bundle.putString("SIGN_KEY", bean.sign)
                            bundle.putString("SMS_TYPE_ENUM", enterFlag)
                            ContainerActivity.start(
                                    context!!,
                                    InviteCodeFragment::class.java,
                                    bundle
                            )
                        } else if (enterFlag == "FORGET_PASSWORD") {
                            val bundle = Bundle()
                            bundle.putString("SIGN", bean.sign)
                            bundle.putString("ENTER_FLAG", "FORGET_PASSWORD")
                            ContainerActivity.start(
                                    context!!,
                                    ResetPasswordFragment::class.java,
                                    bundle
                            )
                        }
                    }
                }
        )
    }

    override fun initView() {
        val mToolbar = requireView().findViewById(R.id.toolbar) as NormalToolbar
        initStatusBarWhite(mToolbar)
        mToolbar.setActionBack { activity?.onBackPressed() }

        // Keeps the keyboard showing so the code can be typed straight away.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        val extras = arguments
        extras?.run {
            enterFlag = extras.getString("enterFlag")
            if (enterFlag == "SIGN_UP") {
                // The sign-up flow also needs the earlier step's bean and the invite code, because
                // registerVM.register uses both.
                registerOneData = extras.getSerializable("registerOne") as VertifySmsCodeBean
                inviteCode = extras.getString("inviteCode")
            }
            phone = extras.getString("phone")
            val tvTitle = requireView().findViewById(R.id.tvSmallTitle) as TextView
            tvTitle.text =
                    "验证码已发送到" +
                            phone?.substring(0, 3) +
                            "****" +
                            phone?.substring(7, phone!!.length)

            // When the argument is absent it defaults to false, and initView then sends a code on
            // entry.
            hasVerificationCode = extras.getBoolean("hasVerificationCode")
        }
        // Takes 260 off the screen width and splits the rest by six with integer division, so for
        // example a width of 1080 gives (1080 - 260) / 6 = 136.
        val mEtWidth = (DisplayUtil.getScreenWidth(context!!) - 120 - 80 - 60) / 6

        (requireView().findViewById(R.id.verificationCodeView) as VerificationCodeView).setmEtWidth(mEtWidth)
        (requireView().findViewById(R.id.verificationCodeView) as VerificationCodeView).setOnFocusChangeListener(
                object : View.OnFocusChangeListener {
                    override fun onFocusChange(
                            viewCode: View,
                            hasFocus: Boolean
                    ) {
                        // Swaps the box backgrounds to match whether the input has focus.
                        if (hasFocus) {
                            (requireView().findViewById(R.id.verificationCodeView) as VerificationCodeView).setmEtTextBg(
                                    R.drawable.selector_bg_login_code_focused
                            )
                        } else {
                            (requireView().findViewById(R.id.verificationCodeView) as VerificationCodeView).setmEtTextBg(
                                    R.drawable.selector_bg_login_code_unfocus
                            )
                        }
                    }
                }
        )
        (requireView().findViewById(R.id.verificationCodeView) as VerificationCodeView)
                .setOnCodeFinishListener(
                        object : VerificationCodeView.OnCodeFinishListener {
                            override fun onCodeChanged(
                                    viewCode: View?,
                                    content: String?
                            ) {
                                // Any edit after completion clears the stored code. For example,
                                // finishing 123456 and then deleting a digit leaves 12345, so
                                // submit treats the code as not entered.
                                if (content != verificationCode) {
                                    verificationCode = ""
                                }
                            }

                            override fun onCodeFinished(
                                    viewCode: View?,
                                    code: String?
                            ) {
                                // Only a finished code is stored, so partial input never reaches
                                // submit.
                                verificationCode = code!!
                            }
                        }
                )

        // The button's SMS type mirrors enterFlag for the five known flags.
        when (enterFlag) {
            "FORGET_PASSWORD" ->
                (requireView().findViewById(R.id.btCode) as CodeTextView).setSmsType(
                        "FORGET_PASSWORD"
                )
            "SIGN_UP" -> (requireView().findViewById(R.id.btCode) as CodeTextView).setSmsType(
                    "SIGN_UP"
            )
            "BINDING_MOBILE" -> (requireView().findViewById(R.id.btCode) as CodeTextView).setSmsType(
                    "BINDING_MOBILE"
            )
            "LOGIN" ->
                (requireView().findViewById(R.id.btCode) as CodeTextView).setSmsType(
                        "LOGIN"
                )
            "MODIFY_PAY_PASSWORD" ->
                (requireView().findViewById(R.id.btCode) as CodeTextView).setSmsType(
                        "MODIFY_PAY_PASSWORD"
                )
            else -> {

            }
        }
        // When the previous screen has already sent a code, only the countdown starts, so no
        // second SMS goes out on entry.
        if (!hasVerificationCode) {
            (requireView().findViewById(R.id.btCode) as CodeTextView).sendCode(phone!!, callback = this)
        } else {
            (requireView().findViewById(R.id.btCode) as CodeTextView).startCountdown()
        }
        (requireView().findViewById(R.id.btCode) as CodeTextView).setOnClickListener(
                object ://获取短信验证码
                        View.OnClickListener {
                    // A manual resend passes the fragment as the callback, just like the first
                    // send.
                    override fun onClick(p0: View?) {
                        (requireView().findViewById(R.id.btCode) as CodeTextView).sendCode(
                                phone!!,
                                callback = this@LoginVerificationFragment
                        )
                    }
                }
        )
        (requireView().findViewById(R.id.btCommit) as TextView).setOnClickListener { //提交
            submitVerification()
        }
    }

    /**
     * Binds the phone with the typed code and the smsCodeId held by the send button, and sends an
     * empty string when that id is null.
     */
    fun bindPhone() {
        val smsCodeId = requireView().findViewById<CodeTextView>(R.id.btCode)
                .smsCodeId
        ApiClient.getService(UserApi::class.java)
                .bindMobile(verificationCode!!, phone!!, smsCodeId
                        ?: "")
                .map(ResultUnwrapper())
                .compose(
                        LoadingTransformers.loading(context!!,
                                true)
                )
                .subscribe(
                        {
                            // On success the bind event is posted first, then the activity closes
                            // and the toast is shown.
                            BindMobileEvent().post()
                            activity?.finish()
                            showToast("绑定成功")
                        },
                        {
                        }
                )
                .run { addDispose(this) }
    }

    /**
     * Closes the host activity when a LoginEvent arrives on the event bus.
     */
    @Subscribe
    fun loginSuccessEvent(loginEvent: LoginEvent) {
        activity?.finish()
    }

    private fun submitVerification() {
        // The field is never null, so this check only catches a code that is missing or no longer
        // complete.
        if (verificationCode!!.isEmpty()) {
            showToast("请输入验证码")
            return
        }
        // Routes the code by flow, and unknown flags do nothing.
        when (enterFlag) {
            "FORGET_PASSWORD" ->
                viewModel?.sendSmsCode(phone!!, verificationCode!!, "FORGET_PASSWORD")
            "SIGN_UP" -> {
                // Appending an empty string turns the sign into a String, so a null sign becomes
                // the text "null".
                registerVM.register(
                        verificationCode!!,
                        inviteCode,
                        registerOneData.sign + ""
                )
            }
            "BINDING_MOBILE" -> {
                bindPhone()
            }
            "LOGIN" ->
                viewModel?.sendSmsCode(phone!!, verificationCode!!, "LOGIN")
            "MODIFY_PAY_PASSWORD" ->
                SetPayPwdFragment.launch(context!!, verificationCode!!)
            else -> {
            }
        }
    }

    /**
     * Closes the host activity once the pay password has been set, which is signalled by a
     * SetPayPwdEvent.
     */
    @Subscribe
    fun setPayPwdEvent(setPayPwdEvent: SetPayPwdEvent) {
        activity?.finish()
    }
}
