/*
 * Lets the user give a list of coffee coupons to another phone number, once they have a pay
 * password. The coupons arrive as an Intent extra and are shown in a list with a summed count. The
 * give button posts the coupon ids, the recipient phone and the pay password; on success it opens
 * a tips screen, posts a CouponGiveEvent and finishes. Without a pay password, the set-password
 * button requests an SMS code, and the observed result opens either the verification screen or a
 * picture-code dialog that retries the request with the typed code. Two EventBus handlers update
 * hasPayPassword and re-run updatePayGroups, so the visible controls follow the password state.
 */
package cn.com.mimenix.ui.mine.ticket

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.DialogHelper
import app.cache.AppCache
import app.event.CouponGiveEvent
import app.event.PwdEvent
import app.event.SetPayPwdEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.CoffeeApi
import app.love.web.WebFragment
import app.coffee.ticket.CoffeeTipsFragment
import app.login.fragment.LoginVerificationFragment
import app.util.LoadingTransformers
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.SaleCouponBean
import cn.com.mimenix.ui.mine.vm.MineViewModel
import cn.com.mimenix.ui.shop.order.PayViewModel
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import com.chad.library.adapter.base.BaseViewHolder
import androidx.fragment.app.DialogFragment
import org.greenrobot.eventbus.Subscribe

class CoffeeTicketGiveActivity : BaseActivity(), PayViewModel.PayCallback {

    companion object {
        /**
         * The extra keys must match what the activity reads: "COFFEE_LIST" is bound into
         * coffeeList through BindKey.
         */
        fun start(
            context: Context,
            coffeeList: ArrayList<SaleCouponBean>,
            type: String
        ) {
            context.startActivity(
                Intent(context, CoffeeTicketGiveActivity::class.java).apply {
                    putExtra("COFFEE_LIST", coffeeList)
                    putExtra("KEY_TYPE", type)
                }
            )
        }
    }

    private lateinit var payViewModel: PayViewModel
    private lateinit var ticketAdapter: BaseRecyclerViewAdapter<SaleCouponBean>
    lateinit var minMineViewModel: MineViewModel
    /**
     * Total of every coupon's buyCount, computed in initView2; it is shown in the count label and
     * passed to the tips screen after a successful gift.
     */
    private var giveCount = 0
    /**
     * Decides which input groups are visible; every place that changes it calls updatePayGroups
     * right after.
     */
    private var hasPayPassword = false
    /**
     * The signed-in user's own phone from AppCache, used for SMS and picture-code requests; null
     * when no user info is cached.
     */
    private var phone: String? = ""

    /**
     * Filled from the "COFFEE_LIST" extra; the empty ArrayList stays only if nothing is bound.
     */
    @BindKey("COFFEE_LIST")
    private val coffeeList: List<SaleCouponBean> = ArrayList()

    override fun getLayoutId2(): Int = R.layout.activity_coffee_ticket_give

    override fun initData2() {
        initViewModel()
    }

    fun initViewModel() {
        minMineViewModel = getViewModel(MineViewModel::class.java)
        minMineViewModel.setView(this)
        // 200 and 400150 are handled specially; every other code falls through to the picture-code
        // dialog.
        minMineViewModel.smsResultCode.observe(this, Observer {
            if (it == 200) {
                // 发送成功
                val bundle = Bundle().apply {
                    putBoolean("hasVerificationCode", true)
                    putString("enterFlag", "MODIFY_PAY_PASSWORD")
                    putString("phone", phone)
                }
                ContainerActivity.start(
                    this,
                    LoginVerificationFragment::class.java,
                    bundle
                )
            } else if (it == 400150) {
                // 发送验证码太频繁
                showToast("发送验证码太频繁哦~")
            } else {
                // 其他结果（含空值）弹出图片验证码
                showPictureCodeDialog()
            }
        })
    }

    @Subscribe
    fun setPayPassword(pwdEvent: PwdEvent) {
        // A PwdEvent is taken as proof that a password now exists, without re-reading the cache.
        hasPayPassword = true
        updatePayGroups()
    }

    @Subscribe
    fun setPayPwdEvent(setPayPwdEvent: SetPayPwdEvent) {
        // Re-reads the cached user info instead of assuming, so this event can also switch the
        // groups back to the set-password state.
        hasPayPassword = AppCache.instance.userInfo?.hasPayPassword ?: false
        updatePayGroups()
    }

    @SuppressLint("SetTextI18n")
    override fun initView2() {
        payViewModel = getViewModel(PayViewModel::class.java)
        payViewModel.setView(this)
        // Registers this activity for PayCallback results.
        payViewModel.callback = this

        val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setTitle("赠送免费券")
        toolbar.setAction1Icon(R.drawable.ic_toolbar_ticket_help) {
            // 打开协议页面
            HelpAgreementAction(toolbar)
                .openAgreement()
        }
        toolbar.setActionBack {
            onBackPressed()
        }
        ticketAdapter = TicketOrderAdapter(R.layout.item_coffee_ticket_order)
        findViewById<RecyclerView>(R.id.rvTicket).adapter = ticketAdapter
        ticketAdapter.setNewData(coffeeList)
        // Reset before summing so the total never builds on an earlier value.
        giveCount = 0
        for (coupon in coffeeList) {
            giveCount += coupon.buyCount
        }
        // Two coupons with buyCount 2 and 1 give giveCount 3, shown as "x3".
        findViewById<TextView>(R.id.tvGiveNum).text = "x" + giveCount

        // Initial state comes from the cache; updatePayGroups must run after both fields are set.
        hasPayPassword = AppCache.instance.userInfo?.hasPayPassword ?: false
        phone = AppCache.instance.userInfo?.phone
        updatePayGroups()
        findViewById<Button>(R.id.btSetPayPw).setOnClickListener {
            // 设置密码
            val mobile = phone ?: return@setOnClickListener
            minMineViewModel.sendSmsCode(
                this,
                mobile,
                "MODIFY_PAY_PASSWORD"
            )
        }
        findViewById<TextView>(R.id.btnGive).setOnClickListener { giveCoffee() }
    }

    private fun giveCoffee() {
        // This local phone is the recipient typed by the user and shadows the phone field, which
        // holds the user's own number.
        val phone = findViewById<EditText>(R.id.etGivePhone).text.toString()
        val payPwd = findViewById<EditText>(R.id.etPayPwd).text.toString()
        if (phone.isEmpty()) {
            showToast("请输入赠送对象手机号")
            return
        }
        if (payPwd.isEmpty()) {
            showToast("请输入支付密码")
            return
        }
        // myCouponIds holds one id per coupon entry, so an entry whose buyCount is above 1 still
        // sends a single id.
        val params = androidx.collection.ArrayMap<String, Any>().apply {
            put("payPwd", payPwd)
            put("toPhone", phone)
            put("myCouponIds", ArrayList<String>().apply {
                for (coupon in coffeeList) {
                    add(coupon.id.toString())
                }
            })
        }
        // The loading transformer shows progress during the request; addDispose ties the
        // subscription to the activity. On success the order is tips screen, then the refresh
        // event, then finish.
        val disposable = ApiClient.getService(CoffeeApi::class.java)
            .giveCoupon(params)
            .map(ResultUnwrapper<String>())
            .compose(LoadingTransformers.loading(this, true))
            .subscribe({
                CoffeeTipsFragment.start(this, phone, giveCount)
                CouponGiveEvent().post()
                finish()
            }, {
            })
        addDispose(disposable)
    }

    /**
     * The set-password group and the pay and submit groups are mutually exclusive: exactly one
     * side is visible.
     */
    private fun updatePayGroups() {
        if (hasPayPassword) {
            findViewById<Group>(R.id.groupSetPay).makeGone()
            findViewById<Group>(R.id.groupPay).makeVisible()
            findViewById<Group>(R.id.groupGiveSubmit).makeVisible()
        } else {
            findViewById<Group>(R.id.groupSetPay).makeVisible()
            findViewById<Group>(R.id.groupPay).makeGone()
            findViewById<Group>(R.id.groupGiveSubmit).makeGone()
        }
    }

    override fun onPaySuccess(orderNo: String) {
        TODO("not implemented")
    }
    override fun onPayFailed() {}

    /**
     * Each row shows the coupon name and its buyCount as "x" plus the count.
     */
    private class TicketOrderAdapter(layoutId: Int) :
        BaseRecyclerViewAdapter<SaleCouponBean>(
            layoutId
        ) {
        override fun convert(helper: BaseViewHolder, item: SaleCouponBean) {
            helper.itemView.apply {
                findViewById<TextView>(R.id.tvTicketTitle).text = item.name
                findViewById<TextView>(R.id.tvTicketCount).text = "x${item.buyCount}"
            }
        }
    }

    /**
     * Uses the toolbar's context to open the gift agreement page in WebFragment.
     */
    private class HelpAgreementAction(private val toolbar: NormalToolbar) {
        fun openAgreement() {
            val context = toolbar.context
            WebFragment.launch(
                context, "https://h5.shop.example/coupon/give/",
                "赠送协议"
            )
        }
    }

    /**
     * Reloads the same URL with caching off, so each tap fetches a fresh picture code.
     */
    private class PictureCodeRefreshListener(
        private val view: View,
        private val url: String
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            view.findViewById<ImageView>(R.id.ivPictureCode).loadImage(url, useCache = false)
        }
    }

    /**
     * title and content are accepted but not stored.
     */
    private class PictureCodeDialogCallback(
        private val view: View,
        private val activity: CoffeeTicketGiveActivity,
        title: String,
        content: String
    ) : DialogManager.Callback.ButtonListener {
        /**
         * An empty or whitespace-only input only shows a toast and leaves the dialog open.
         */
        override fun onConfirm(dialog: DialogFragment) {
            val userInput = view.findViewById<EditText>(R.id.etPictureCode)
                .text.toString().trim()
            if (userInput.isEmpty()) {
                activity.showToast("请输入图片验证码")
                return
            }
            // Sends the SMS request again with the picture code; its result returns through the
            // same smsResultCode observer.
            activity.minMineViewModel.sendSmsCode(
                activity,
                activity.phone!!,
                "MODIFY_PAY_PASSWORD",
                userInput
            )
            // The dialog is dismissed only after the request has been sent.
            dialog.dismiss()
        }

        /**
         * Cancelling hands this listener to DialogHelper.onDialogDismiss.
         */
        override fun onCancel() {
            DialogHelper.onDialogDismiss(this)
        }

    }

    private fun showPictureCodeDialog() {
        val title = "修改/设置支付密码"
        // Masks the middle digits of the user's phone: for 13812345678, substring(0, 3) gives
        // "138" and substring(7) gives "5678", which yields "138****5678".
        val content = "将给手机${phone?.substring(0, 3)}****${phone?.substring(7)}发送验证码"
        val view = View.inflate(this, R.layout.dialog_layout_picture_code, null)
        if (view != null) {
            // The picture-code URL carries the user's phone and the same MODIFY_PAY_PASSWORD type
            // as the SMS request.
            val url =
                "https://api.shop.example//v2/base/pictureCode?mobile=" + phone +
                        "&smsTypeEnum=MODIFY_PAY_PASSWORD"
            view.findViewById<ImageView>(R.id.ivPictureCode).loadImage(url, useCache = false)
            DialogManager.instance
                .showContextDialog(
                    this@CoffeeTicketGiveActivity,
                    title,
                    content,
                    view,
                    {},
                    true,
                    listener = PictureCodeDialogCallback(
                        view,
                        this,
                        title,
                        content
                    )
                )
            // The refresh listener is attached to the already-inflated view that the dialog is
            // showing.
            view.findViewById<ImageView>(R.id.ivPictureCode)
                .setOnClickListener(
                    PictureCodeRefreshListener(view, url)
                )
        }
    }
}
