/*
 * Confirms and pays for a love-shop coupon order. The screen shows price, count and total from
 * productDetail, loads the user's balance through PayViewModel and tracks the chosen method in
 * payType. On submit, balance pay first opens the pay-password screen, whose PasswordEvent calls
 * payOrder back with the password; other methods call payOrder directly. payOrder creates the
 * order, pays it through BalancePayFunction, then either reports success or hands off to WeChat or
 * Alipay. Success comes back through onPaySuccess or LoveShopBuySuccessEvent, and both close the
 * activity.
 */
package cn.com.mimenix.ui.zoo

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import androidx.collection.ArrayMap
import app.base.BaseActivity
import app.cache.AppCache
import app.event.PasswordEvent
import app.event.LoveShopBuySuccessEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.OrderApi
import app.pay.password.PayPasswordFragment
import app.love.web.WebFragment
import app.util.LoadingTransformers
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import app.util.startIfLogin
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.LoveShopListBean
import cn.com.mimenix.bean.PayBalanceBean
import cn.com.mimenix.bean.PayResultBen
import cn.com.mimenix.bean.UserScoreBalance
import cn.com.mimenix.ui.home.login.ResetPasswordActivity
import cn.com.mimenix.ui.mine.pages.RechargeFragment
import cn.com.mimenix.ui.shop.order.PayViewModel
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import cn.com.mimenix.wxapi.WXPayEntryActivity
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.activity_zoom_org_buy.*
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

//爱心商城购买咖啡券
class ZoomOrgGoodsBuyActivity : BaseActivity(), PayViewModel.PayCallback {
    /**
     * Most of the screen force-unwraps this bean, so it must be non-null by the time initData2 and
     * updateBalanceView run.
     */
    @BindKey("PRODUCT_DETAIL")
    private var productDetail: LoveShopListBean? = null
    private lateinit var payViewModel: PayViewModel//货币支付
    private val layoutId = R.layout.activity_zoom_org_buy
    /**
     * Holds WECHAT_PAY, AIL_PAY or BALANCE_PAY as set by the row clicks and updateBalanceView, and
     * is sent unchanged as payWay. BALANCE_PAY also sends submit through the password screen.
     */
    private var payType: String? = "WECHAT_PAY"//默认是微信支付

    @SuppressLint("SetTextI18n")
    override fun initData2() {
        payViewModel = getViewModel(PayViewModel::class.java)
        payViewModel.setView(this)
        payViewModel.callback = this
        val toolbar: NormalToolbar = findViewById(R.id.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setTitle("确认订单")
        toolbar.setActionBack {
            finish()
        }
        // Each balance emission rebinds the click listeners of all three pay rows and may switch
        // payType to BALANCE_PAY.
        payViewModel.balanceLiveData.observe(this) {
            updateBalanceView(it)
        }

        viewAgreement.agreement = "《支付协议》"
        viewAgreement.agreeClick = {
            WebFragment.launch(this, "https://h5.shop.example/agreement/pay/", "支付协议")
        }

        this.tvProductName.text = productDetail?.couponName
        tvPrice.text = String.format(Locale.CHINA, "¥%.2f", productDetail!!.price)
        tvCount.text = 'x'.toString() + productDetail!!.buyCount
        // The total is price times buyCount, with two decimals. For example, price 12.5 and
        // buyCount 2 show "¥12.50" per item and "25.00" as the total.
        val s = "%.2f".format(
            Locale.CHINA,
            productDetail!!.price * productDetail!!.buyCount
        )
        this.tvTotalCount.text = 'x'.toString() + productDetail!!.buyCount
        this.tvTotalPrice.text = "¥$s"

        // The order price reuses the total string, with the yen sign in a smaller 12 size.
        this.tvOrderPrice.text = SpanTextBuilder().apply {
            append("¥", textSize = 12)
            append(s)
        }.build()

        btOrderSubmit.setOnClickListener {
            startIfLogin {
                // Checks run in this order: the agreement first, then an empty payType, then
                // routing by method.
                if (!viewAgreement.isAgreed()) {
                    showToast("请阅读并同意支付协议")
                    return@startIfLogin
                }
                if (payType == "") {
                    showToast("请选择支付方式")
                    return@startIfLogin
                }
                //唤起支付密码界面
                if (payType == "BALANCE_PAY") {
                    // With a pay password set, the password fragment opens and the purchase
                    // continues in inputPayPwdEvent. Without one, the dialog leads to the reset
                    // screen in MODIFY_PAY_PASSWORD mode.
                    if (AppCache.instance.getUserInfo()?.hasPayPassword!!)
                        PayPasswordFragment.start(
                            this,
                            enterType = "LOVE_SHOP_BUY",
                            bean = productDetail
                        )
                    else DialogManager.instance.showContextDialogWithOk(
                        this,
                        "未设置支付密码",
                        "为保证您的资金安全，咖啡券购买需要输入支付密码，请前往去设置支付密码",
                        okText = "去设置",
                        okClick = {
                            ResetPasswordActivity.start(this, "MODIFY_PAY_PASSWORD")
                        }
                    )
                } else {
                    // Non-balance methods skip the password and send an empty one.
                    payOrder(payType!!, "")
                }
            }
        }
        payViewModel.loadUserBalance()
    }

    /**
     * 清除所有支付类型的选中状态
     */
    private fun clearPayIcons() {
        ivPayAliSelect.setImageResource(R.drawable.ic_shop_cart_unselect)
        ivPayWxSelect.setImageResource(R.drawable.ic_shop_cart_unselect)
        ivPayBalanceSelect.setImageResource(R.drawable.ic_shop_cart_unselect)
    }

    /**
     * 爱心商城咖啡券下单并支付
     */
    fun payOrder(payType: String, payPwd: String?) {
        // The body holds a one-element loveShopBuyCoupons array of goodsId and num, plus the NGO
        // id.
        val reqBody = ArrayMap<String, Any?>()
        val goodsParam = ArrayMap<String, Any?>()
        goodsParam["goodsId"] = productDetail?.id
        goodsParam["num"] = productDetail?.buyCount

        reqBody["loveShopBuyCoupons"] = arrayOf(goodsParam)
        //爱心商城添加NGO id
        reqBody["ngoId"] = productDetail?.ngoId
        // buyCoupon is unwrapped to a PayBalanceBean, and its orderId feeds payCouponOrder,
        // unwrapped to a PayResultBen. The loading indicator covers both calls, and the disposable
        // is handed to addDispose.
        val dispose = ApiClient.instance.getService(OrderApi::class.java)
            .buyCoupon(reqBody as ArrayMap<String, Any>)
            .map(ResultUnwrapper())
            .flatMap(BalancePayFunction(payPwd, payType))
            .compose(LoadingTransformers.loading(this, true))
            .subscribe({
                //1余额支付 2微信支付 3支付宝支付
                when (it.payMethod) {
                    // Method 1 means the balance was already charged, so success is reported at
                    // once. Values other than 1, 2 or 3 do nothing.
                    1 -> onPaySuccess("")
                    2 -> {
                        // The static is set before the view model launches WeChat pay. wxPay and
                        // aliPay are force-unwrapped, so the field matching payMethod must be
                        // present.
                        WXPayEntryActivity.payType = "2"
                        payViewModel.launchWeChatPay(it.wxPay!!)
                    }
                    3 -> payViewModel.launchAliPay(it.aliPay!!)
                }

            }, ErrorConsumer)
        addDispose(dispose)
    }

    /**
     * 更新界面的显示
     * @param balance UserScoreBalance
     */
    private fun updateBalanceView(balance: UserScoreBalance) {
        // WeChat is reselected on every balance load. The branch below may override that choice.
        ivPayWxSelect.setImageResource(R.drawable.ic_shop_cart_selected)
        itemPayWx.setOnClickListener {
            payType = "WECHAT_PAY"
            clearPayIcons()
            ivPayWxSelect.setImageResource(R.drawable.ic_shop_cart_selected)
        }
        findViewById<View>(R.id.itemPayAli).setOnClickListener {
            payType = "AIL_PAY"
            clearPayIcons()
            ivPayAliSelect.setImageResource(R.drawable.ic_shop_cart_selected)
        }
        // The order total, price times buyCount, is compared. Below it, the balance row
        // opens recharge with the current amount and hides its icon, so payType stays as set
        // before.
        if (balance.amount < productDetail!!.price * productDetail!!.buyCount) {
            tvBalanceHint.text = "余额不足，立即储值即送免费咖啡券"
            groupRecharge.makeVisible()
            ivPayBalanceSelect.makeGone()
            itemPayBalance.setOnClickListener {
                RechargeFragment.start(this, balance.amount)
            }
        } else {
            // A sufficient balance becomes the default method, and the WeChat icon is cleared.
            payType = "BALANCE_PAY"
            clearPayIcons()
            ivPayBalanceSelect.setImageResource(R.drawable.ic_shop_cart_selected)
            tvBalanceHint.text = "剩余：￥${balance.amount}"
            groupRecharge.makeGone()
            ivPayBalanceSelect.makeVisible()
            itemPayBalance.setOnClickListener {
                payType = "BALANCE_PAY"
                clearPayIcons()
                ivPayBalanceSelect.setImageResource(R.drawable.ic_shop_cart_selected)
            }
        }
    }

    override fun getLayoutId2(): Int {
        return layoutId
    }

    /**
     * 监听支付密码输入结果
     */
    @Subscribe
    fun inputPayPwdEvent(event: PasswordEvent) {
        // A non-empty password repeats the full payOrder with the stored payType, creating the
        // order only now. An empty password is treated as cancellation and closes the screen.
        if (!TextUtils.isEmpty(event.password)) {
            payOrder(payType!!, event.password)
        } else {
            showToast("取消支付")
            finish()
        }
    }

    /**
     * 监听支付结果成功后的消息
     */
    @Subscribe
    fun payLoveShopSuccess(event: LoveShopBuySuccessEvent) {
        // Any LoveShopBuySuccessEvent is taken as a finished purchase.
        showToast("购买成功")
        finish()
    }

    override fun initView2() {}

    /**
     * orderNo is not used. This runs for balance payments from payOrder and through the view model
     * callback.
     */
    override fun onPaySuccess(orderNo: String) {
        showToast("购买成功")
        finish()
    }

    override fun onPayFailed() {

    }

    /**
     * This is the flatMap step for every method: it turns the created order into the pay request,
     * and payWay selects the method on the server side.
     */
    class BalancePayFunction(
        private val payPwd: String?,
        private val payWay: String
    ) : Function<PayBalanceBean, Flowable<PayResultBen>> {
        override fun apply(it: PayBalanceBean): Flowable<PayResultBen> {
            val reqBody = ArrayMap<String, Any?>()
            reqBody["orderId"] = it.orderId
            reqBody["payPwd"] = payPwd
            reqBody["payWay"] = payWay

            return ApiClient.instance
                .getService(OrderApi::class.java)
                .payCouponOrder(reqBody as ArrayMap<String, Any>)
                .map(ResultUnwrapper())
        }
    }

    object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }

    companion object

}
