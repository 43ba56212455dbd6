/*
 * Shows the account and privacy settings screen by loading the user profile through MineViewModel
 * and copying the phone and password flags into a local EditAccountViewModel, whose LiveData
 * observers redraw the rows. Tapping a password row once the phone is known opens a confirm
 * dialog. Confirming stores smsType and requests an SMS code. The smsResultCode observer then
 * opens the verification fragment on 200, shows a toast on 400150, and otherwise shows an
 * image-code dialog whose confirm button sends the request again with the typed code. The EventBus
 * handlers set the password flags to true, and the social rows only change local flags.
 */
package cn.com.mimenix.ui.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.base.BaseActivity
import app.base.DialogHelper
import app.event.LoginPwdSetEvent
import app.event.PayPwdSetEvent
import app.login.fragment.LoginVerificationFragment
import app.util.getColorEx as getColorCompat
import app.util.loadImage
import app.util.makeGone
import cn.com.mimenix.R
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.ui.mine.vm.MineViewModel
import androidx.fragment.app.DialogFragment
import kotlinx.android.synthetic.main.activity_edit_account.*
import org.greenrobot.eventbus.Subscribe

/**
 * 修改账号密码页面
 * */
class EditAccountActivity : BaseActivity() {
    /**
     * Built with a plain constructor in initView2, unlike minMineViewModel, which comes from
     * getViewModel.
     */
    lateinit var vm: EditAccountViewModel
    lateinit var minMineViewModel: MineViewModel
    /**
     * Set only when a non-empty phone arrives; the click handlers check isInitialized before
     * reading it.
     */
    lateinit var phoneNum: String
    /**
     * Set in a dialog's ok callback just before sendSmsCode. The smsResultCode observer and
     * showPictureCodeDialog read it later to pick the flag and the title.
     */
    lateinit var smsType: String

    override fun getLayoutId2(): Int = R.layout.activity_edit_account

    @SuppressLint("SetTextI18n")
    override fun initView2() {
        vm = EditAccountViewModel()
        minMineViewModel = getViewModel(MineViewModel::class.java)
        minMineViewModel.setView(this)
        vm.phone.observe(this) {
            // phone starts as "", so its first emission changes nothing and the default row text
            // stays.
            if (it.isNotEmpty()) {
                //<editor-fold desc="填充手机号">
                this.phoneNum = it
                btEditPhone.makeGone()
                // Keeps the first 3 and last 4 digits, e.g. "12345678901" becomes "123***8901".
                tvEditPhone.text =
                    "${it.substring(0, 3)}***${it.substring(it.length - 4, it.length)}"
                tvEditPhone.setTextColor(getColorCompat(R.color.colorTextA1A0A0))
                //</editor-fold>
            }
        }
        vm.pwdSet.observe(this) {
            // Only true changes the row; false or no value leaves the layout's default texts.
            if (it) {
                //<editor-fold desc="已经设置了密码">
                tvEditPwd.text = "已设置"
                btEditPwd.text = "可修改"
                tvEditPwd.setTextColor(getColorCompat(R.color.colorTextA1A0A0))
                //</editor-fold>
            }
        }
        vm.payPwdSet.observe(this) {
            if (it) {
                //<editor-fold desc="已经设置了支付密码">
                tvEditPayPwd.text = "已设置"
                btEditPayPwd.text = "可修改"
                tvEditPayPwd.setTextColor(getColorCompat(R.color.colorTextA1A0A0))
                //</editor-fold>
            }
        }
        // Unlike the password flags, both values are drawn here, so the icon can switch either
        // way.
        vm.wechatBound.observe(this) {
            //<editor-fold desc="微信有没有绑定">
            ivBindWechat.setImageResource(if (it) R.drawable.ic_setting_true else R.drawable.ic_setting_false)
            //</editor-fold>
        }
        vm.qqBound.observe(this) {
            //<editor-fold desc="QQ有没有绑定">
            ivBindQQ.setImageResource(if (it) R.drawable.ic_setting_true else R.drawable.ic_setting_false)
            //</editor-fold>
        }
        vm.weiboBound.observe(this) {
            //<editor-fold desc="微博有没有绑定">
            ivBindWeibo.setImageResource(if (it) R.drawable.ic_setting_true else R.drawable.ic_setting_false)
            //</editor-fold>
        }
        //<editor-fold desc="用户信息回调">
        minMineViewModel.userInfo.observe(this) {
            // Each profile result switches the status view to content and writes into vm, which
            // fires the observers registered above.
            statusView.showContent()
            vm.phone.value = it.phone
            vm.pwdSet.value = it.hasPassword
            vm.payPwdSet.value = it.hasPayPassword
        }
        minMineViewModel.loadFailed.observe(this) {
            statusView.showError()
        }
        //</editor-fold>
        //<editor-fold desc="短信验证码发送结果回调">
        minMineViewModel.smsResultCode.observe(this) {
            when (it) {
                200 -> {
                    // Maps smsType to the enterFlag passed on; any other value gives an empty
                    // string.
                    val loginFlag = when (smsType) {
                        "FORGET_PASSWORD" -> "FORGET_PASSWORD"
                        "MODIFY_PAY_PASSWORD" -> "MODIFY_PAY_PASSWORD"
                        else -> ""
                    }
                    val parameter = Bundle()
                    // Tells the verification screen that a code was already sent, along with the
                    // phone and the flag.
                    parameter.putBoolean("hasVerificationCode", true)
                    parameter.putString("enterFlag", loginFlag)
                    parameter.putString("phone", phoneNum)
                    ContainerActivity.start(
                        this, LoginVerificationFragment::class.java, parameter
                    )
                }
                // Any code other than 200 or 400150 falls through to the image-code dialog.
                400150 -> showToast("发送验证码太频繁哦~")
                else -> showPictureCodeDialog()
            }
        }
        //</editor-fold>
        statusView.setOnRetryClickListener { refreshUserInfo() }
        // Loads the profile for the first time; the retry listener above repeats the same call
        // after an error.
        refreshUserInfo()
    }

    //<editor-fold desc="修改密码和支付密码的事件回调">
    @Subscribe
    fun setLoginPwdSuccess(event: LoginPwdSetEvent) {
        // Lets the row show "已设置" after a password is set elsewhere, without reloading the
        // profile.
        vm.pwdSet.value = true
    }

    @Subscribe
    fun setPayPwdSuccess(event: PayPwdSetEvent) {
        vm.payPwdSet.value = true
    }
    //</editor-fold>

    override fun initData2() {
        //<editor-fold desc="顶部标题栏">
        initStatusBarWhite(toolbar)
        toolbar.setTitle("账号和隐私设置")
        toolbar.setAction1Icon { onBackPressed() }
        //</editor-fold>
        itemEditPhone.setOnClickListener {
            // 修改绑定手机号：点击不做处理
        }
        itemEditPwd.setOnClickListener {
            // Reading the lateinit phoneNum before the profile has loaded would throw, so taps are
            // ignored until then.
            if (!::phoneNum.isInitialized) return@setOnClickListener
            //<editor-fold desc="修改或忘记密码">
            DialogManager.instance.showContextDialogWithOk(
                this, "发送验证码",
                "将给手机${tvEditPhone.text}发送验证码",
                okClick = {
                    smsType = "FORGET_PASSWORD"
                    minMineViewModel.sendSmsCode(this, phoneNum, smsType)
                }
            )
            //</editor-fold>
        }
        itemEditPayPwd.setOnClickListener {
            // Same guard as the login password row; only the smsType stored on confirm differs.
            if (!::phoneNum.isInitialized) return@setOnClickListener
            //<editor-fold desc="修改或忘记支付密码">
            DialogManager.instance.showContextDialogWithOk(
                this, "发送验证码",
                "将给手机${tvEditPhone.text}发送验证码",
                okClick = {
                    smsType = "MODIFY_PAY_PASSWORD"
                    minMineViewModel.sendSmsCode(this, phoneNum, smsType)
                }
            )
            //</editor-fold>
        }
        // Only sets the local flag to true; nothing here sets it back to false or calls a server.
        itemBindWechat.setOnClickListener {
            //<editor-fold desc="绑定微信">
            vm.wechatBound.value = true
            //</editor-fold>
        }
        itemBindQQ.setOnClickListener {
            //<editor-fold desc="绑定QQ">
            vm.qqBound.value = true
            //</editor-fold>
        }
        itemBindWeibo.setOnClickListener {
            //<editor-fold desc="绑定微博">
            vm.weiboBound.value = true
            //</editor-fold>
        }
    }

    /**
     * 刷新当前用户信息
     * */
    private fun refreshUserInfo() {
        // Shows loading before the request; the userInfo and loadFailed observers later switch to
        // content or error.
        statusView.showLoading()
        minMineViewModel.refreshUserInfo(false)
    }

    /**
     * 发送图片验证码的dialog
     * */
    private fun showPictureCodeDialog() {
        val title = when (smsType) {
            "FORGET_PASSWORD" -> "修改/设置登录密码"
            "MODIFY_PAY_PASSWORD" -> "修改/设置支付密码"
            else -> "未知"
        }
        // Keeps the first 3 digits and everything from index 7 on. For an 11-digit number such as
        // "12345678901" this gives "123****8901".
        val message = "将给手机${"$phoneNum".substring(0, 3)}****" +
                "${"$phoneNum".substring(7, "$phoneNum".length)}发送验证码"
        val pictureCodeView =
            View.inflate(this, R.layout.dialog_layout_picture_code, null) ?: return
        // The URL carries the phone and smsType as query parameters. It is loaded with useCache =
        // false, and the image click listener below loads it again the same way.
        val picCodeUrl =
            "https://api.petmall.example/v2/base/pictureCode" +
                    "?mobile=${phoneNum}&smsTypeEnum=${smsType}"
        pictureCodeView.findViewById<ImageView>(R.id.ivPictureCode).loadImage(picCodeUrl, useCache = false)
        //<editor-fold desc="包含图片的dialog">
        DialogManager.instance.showContextDialog(
            this,
            title,
            message,
            pictureCodeView,
            {},
            true,
            listener = object : DialogManager.CommonDialogFragment.ButtonListener {
                override fun onConfirm(dialog: DialogFragment) {
                    //<editor-fold desc="确定获取">
                    val etCode = pictureCodeView.findViewById<EditText>(R.id.etPictureCode)
                    // Trimmed, so input made only of spaces counts as empty and triggers the
                    // toast.
                    val pictureCode = etCode.text.toString().trim()
                    // With autoDismiss = true, returning here keeps the dialog open for another
                    // try.
                    if (TextUtils.isEmpty(pictureCode)) {
                        showToast("请输入图片验证码")
                        return
                    }
                    // The result comes back through the smsResultCode observer. Any code other
                    // than 200 or 400150, such as a wrong image code, opens a new image-code
                    // dialog.
                    minMineViewModel.sendSmsCode(this@EditAccountActivity, phoneNum, smsType, pictureCode)
                    dialog.dismiss()
                    //</editor-fold>
                }

                override fun onCancel() {
                    DialogHelper.onDialogDismiss(this)
                }
            },
            autoDismiss = true
        )
        //</editor-fold>
        pictureCodeView.findViewById<ImageView>(R.id.ivPictureCode).setOnClickListener {
            //<editor-fold desc="刷新图片验证码">
            pictureCodeView.findViewById<ImageView>(R.id.ivPictureCode).loadImage(picCodeUrl, useCache = false)
            //</editor-fold>
        }
    }
}
