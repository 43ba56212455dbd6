/*
 * Collects a six-character payment password from a code-entry view and submits it together with
 * the verification code that launch puts under "VERI_CODE", the key the BindKey annotation names.
 * The view's listeners keep payPassword in step with what is typed. The commit button checks the
 * length and then calls savePayPassword. On success, savePayPassword posts events, marks the
 * cached user info as having a payment password and finishes the host activity. Closing through
 * the toolbar or a back press calls register on a new PasswordEvent.
 */
package app.pay.password

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.api.UserApi
import app.base.BaseFragment
import app.cache.AppCache
import app.event.PasswordEvent
import app.event.PayPwdFinishEvent
import app.event.PayPwdSetEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.util.DisplayUtil
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.base.CommonFragmentActivity
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.VerificationCodeView
import cn.com.mimenix.util.parse.BindKey

class SetPayPwdFragment : BaseFragment() {

    @BindKey("VERI_CODE")
    lateinit var veriCode: String
    /**
     * Follows the text currently shown in the code view.
     */
    private var payPassword: String = ""

    override fun getLayoutId(): Int = R.layout.fragment_set_pay_pwd

    override fun initView() {
        requireView().findViewById<NormalToolbar>(R.id.toolbar).apply {
            initStatusBarWhite(this)
            setActionBack(R.drawable.ic_toolbar_close) {
                PasswordEvent().register()
                activity?.onBackPressed()
            }
        }
        // Keeps the soft keyboard shown while this screen is up, so the code cells can be typed
        // into at once.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // Back presses take the same PasswordEvent path as the toolbar close action, so both ways
        // out behave alike.
        ContainerActivity.setBackPressedListener({
            PasswordEvent().register()
        })
        val widthPixels = DisplayUtil.instance.getScreenWidth(context!!)
        // Splits the screen width, less 260 pixels, into six cells with integer division. For
        // example, 1080 pixels gives (1080 - 260) / 6 = 136 per cell.
        val maxItemWidth = (widthPixels - 200 - 60) / 6
        requireView().findViewById<VerificationCodeView>(R.id.pwdView).apply {
            setmEtWidth(maxItemWidth)
            onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    this.setmEtTextBg(R.drawable.selector_bg_login_code_focused)
                } else {
                    this.setmEtTextBg(R.drawable.selector_bg_login_code_unfocus)
                }
            }
            setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
                override fun onComplete(view: View?, content: String?) {
                    // A completed entry is stored; later edits in onTextChange also update
                    // payPassword.
                    payPassword = content!!
                }

                override fun onTextChange(view: View?, content: String?) {
                    // A null content clears the stored password to empty, so a later commit is
                    // rejected.
                    payPassword = content ?: ""
                }
            })
        }
        requireView().findViewById<TextView>(R.id.btCommit).setOnClickListener {
            // Only input shorter than six characters is rejected; anything of six or more goes on
            // to the request.
            if (TextUtils.isEmpty(payPassword) || payPassword.length < 6) {
                showToast("请输入支付密码")
                return@setOnClickListener
            }
            savePayPassword()
        }
    }

    private fun savePayPassword() {
        // Sends the code and password, unwraps the response with ResultUnwrapper and shows a
        // loading dialog while waiting. The error callback is empty, so a failed request leaves
        // the screen as it was.
        addDispose(ApiClient.instance.getService(UserApi::class.java)
                .setPayPassword(veriCode, payPassword)
                .map(ResultUnwrapper())
                .compose(LoadingTransformers.loading(context!!, true))
                .subscribe({
                    PayPwdSetEvent().post()
                    // The cache is updated only when user info is already cached; otherwise only
                    // the events and the toast reflect the change.
                    val userInfo = AppCache.instance.getUserInfo()
                    if (userInfo != null) {
                        userInfo.hasPayPassword = true
                        AppCache.instance.setUserInfo(userInfo)
                    }
                    showToast("支付密码设置成功")

                    // Both events are posted before finish, so listeners hear of completion while
                    // the activity still exists.
                    PayPwdFinishEvent().post()
                    activity?.finish()
                }, { }))
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * Opens this fragment in a CommonFragmentActivity and passes the verification code as a
         * string argument.
         */
        fun launch(context: Context, veriCode: String) {
            CommonFragmentActivity.newBuilder(context).apply {
                setFragment(SetPayPwdFragment::class.java)
                putString("VERI_CODE", veriCode)
                start()
            }
        }
    }

}
