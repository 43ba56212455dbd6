/*
 * Confirms and pays for an order of coffee exchange coupons picked on an earlier screen. The list
 * arrives as an intent extra, is shown in a RecyclerView and is summed into a total price. A
 * preview request fills couponData, and its observer refreshes the balance section. The buy button
 * either starts a password entry for balance payment or submits directly; submitOrder creates the
 * order, then pays it, and the result goes to a third-party payment or closes the screen.
 */
package cn.com.mimenix.ui.mine.ticket

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.BaseActivity
import app.cache.AppCache
import app.event.BuySuccessEvent
import app.event.PasswordEvent
import app.event.UpdateUserInfoEvent
import app.net.ApiException
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.CoffeeApi
import app.pay.password.PayPasswordFragment
import app.love.web.WebFragment
import app.util.LoadingTransformers
import app.util.getColor as getResColor
import app.util.makeGone as gone
import app.util.span.SpanTextBuilder
import app.util.makeVisible as visible
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.BuyCouponCoffeeBean
import cn.com.mimenix.bean.LoveShopListBean
import cn.com.mimenix.bean.PayResultBen
import cn.com.mimenix.bean.ShopExchangeBean
import cn.com.mimenix.ui.mine.EditAccountActivity
import cn.com.mimenix.ui.mine.pages.RechargeFragment
import cn.com.mimenix.ui.shop.order.PayViewModel
import cn.com.mimenix.util.parse.BindKey
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.functions.Consumer
import java.util.Locale
import kotlinx.android.synthetic.main.activity_coffee_ticket_order.*
import org.greenrobot.eventbus.Subscribe

/**
 * 咖啡兑换券下单界面
 */
class CoffeeTicketOrderActivity : BaseActivity(), PayViewModel.PayCallback {

    private lateinit var ticketAdapter: BaseRecyclerViewAdapter<ShopExchangeBean>
    private lateinit var payViewModel: PayViewModel

    /**
     * Sum of buyCount × price / 100 over every item, in yuan; refreshBalanceView compares it with
     * the user's balance, so it must be filled before that method runs.
     */
    private var totalPrice = 0.0
    private var ticketCount: Int = 0

    /**
     * Holds one of "BALANCE_PAY", "AIL_PAY" or "WECHAT_PAY", or an empty string when balance
     * payment was turned off for lack of funds; submitOrder sends it as payWay and uses it to
     * branch on the payment result.
     */
    private var payWay = "BALANCE_PAY"

    /**
     * Holds the preview returned by bookBuyCoupon; its coffee-bean values and balance tips feed
     * the payment rows.
     */
    private val couponData = MutableLiveData<BuyCouponCoffeeBean>()

    /**
     * Filled from the intent extra of the same key that launch writes.
     */
    @BindKey("COFFEE_LIST")
    private val coffeeList: List<ShopExchangeBean> = arrayListOf()

    override fun getLayoutId2() = R.layout.activity_coffee_ticket_order

    /**
     * Fires after the user info changes, for example after a recharge, so the balance check is run
     * again against the new balance.
     */
    @Subscribe
    fun rechargeSuccess(updateUserInfoEvent: UpdateUserInfoEvent) {
        refreshBalanceView()
    }


    override fun initData2() {

        // Each new preview value re-runs the balance check, so the hint and bean text show the
        // server data.
        couponData.observe(this, Observer {
            refreshBalanceView()
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initView2() {

        // The view model handles Alipay and WeChat payment; this activity is registered as its
        // callback so onPaySuccess ends the flow.
        payViewModel = getViewModel(PayViewModel::class.java)
        payViewModel.setView(this)
        payViewModel.callback = this

        initStatusBarWhite(toolbar)
        toolbar.title = "确认订单"
        toolbar.setActionBack { onBackPressed() }

        ticketAdapter = object : BaseRecyclerViewAdapter<ShopExchangeBean>(R.layout.item_coffee_ticket_order) {
            override fun convert(helper: BaseViewHolder, item: ShopExchangeBean) {
                helper.itemView.apply {
                    findViewById<TextView>(R.id.tvTicketTitle).text = item.coupon?.name
                    findViewById<TextView>(R.id.tvTicketCount).text = "x${item.buyCount}"
                    findViewById<TextView>(R.id.tvTicketValue).visible()
                    // price is divided by 100 to get yuan, so a price of 1500 shows as "¥15.00".
                    findViewById<TextView>(R.id.tvTicketValue).text = "¥${String.format(Locale.CHINA, "%.2f", (item.price / 100).toFloat())}"
                }
            }
        }

        rvTicket.run {
            adapter = ticketAdapter
        }
        ticketAdapter.setNewData(coffeeList)
        ticketCount = 0
        // For two items of price 1500 with buyCount 2 and 1, totalPrice becomes 30 + 15 = 45.0 and
        // ticketCount becomes 3.
        coffeeList.forEach {
            totalPrice += it.buyCount * it.price / 100
            ticketCount += it.buyCount
        }
        tvTicketCountTotal.text = "x${ticketCount}"
        tvTicketValue.text = "¥${String.format(Locale.CHINA, "%.2f", totalPrice)}"

        tvPayAli.setOnClickListener {
            clearPayBoxes()
            ivPayAli.isChecked = true
            payWay = "AIL_PAY"
            // Shows only the integer part of the bean value, so "12.50" is displayed as "12".
            tvBeansValue.text = couponData.value?.otherPayCoffeeBean?.split(".")?.get(0) ?: ""
        }

        tvPayWx.setOnClickListener {
            clearPayBoxes()
            ivPayWx.isChecked = true
            payWay = "WECHAT_PAY"
            tvBeansValue.text = couponData.value?.otherPayCoffeeBean?.split(".")?.get(0) ?: ""

        }

        tvPayBalance.setOnClickListener {
            clearPayBoxes()
            ivPayBalance.isChecked = true
            payWay = "BALANCE_PAY"
            tvBeansValue.text = couponData.value?.balancePayCoffeeBean?.split(".")?.get(0) ?: ""
        }

        tvTicketBuyPrice.text = SpanTextBuilder()
                .append("应付合计  ", textSize = 12, textColor = getResColor(R.color.colorText999999))
                .append("¥${String.format(Locale.CHINA, "%.2f", totalPrice)}", textSize = 20, textColor = getResColor(R.color.colorText333333))
                .build()

        tvTicketAgreement.run {
            agreement = "<<支付协议>>"
            agreeClick = {
                WebFragment.launch(this@CoffeeTicketOrderActivity, "https://h5.shop.example/agreement/pay/", "支付协议")
            }
        }

        // Checks the agreement first, then the payment method; an empty payWay means balance
        // payment was turned off and nothing else was picked.
        btTicketBuy.setOnClickListener {
            if (!tvTicketAgreement.isAgreed()) {
                showToast("请阅读并同意支付协议")
                return@setOnClickListener
            }
            when {

                payWay.isEmpty() -> {
                    showToast("请选择支付方式")
                    return@setOnClickListener
                }

                payWay == "BALANCE_PAY" -> {
                    // Balance payment needs the pay password: PayPasswordFragment collects it, and
                    // the PasswordEvent it posts reaches inputPayPwdEvent, which submits the
                    // order.
                    if (AppCache.getUserInfo()?.hasPayPassword!!) {
                        PayPasswordFragment.start(this, enterType = "COFFEE_TICKET_ORDER", bean = LoveShopListBean())
                    } else {
                        DialogManager.showContextDialogWithOk(this,
                                title = "未设置支付密码",
                                content = "为保证您的资金安全，豆豆兑换需要输入支付密码，请前往去设置支付密码",
                                okText = "去设置",
                                okClick = {
                                    startActivity(Intent(this, EditAccountActivity::class.java))
                                }
                        )
                    }
                }

                else -> {
                    // Alipay and WeChat need no password, so the order is submitted without one.
                    submitOrder()
                }
            }
        }
        loadCoffeeCoupons()
    }

    /**
     * Makes two chained calls, buyCoupon to create the order and payBuyCoupon to pay it with the
     * returned orderId; pwd is sent only when given, which happens only for balance payment.
     */
    private fun submitOrder(pwd: String? = null) {
        val param = ArrayMap<String, Any>()
        // Each coupon is sent as an id plus num pair taken from the current list.
        param["buyCoupons"] = coffeeList.map { ArrayMap<String, Any>().apply { put("id", it.id); put("num", it.buyCount) } }
        val disposable = ApiClient.getService(CoffeeApi::class.java)
                .buyCoupon(param)
                .map(ResultUnwrapper())
                .flatMap { bean: cn.com.mimenix.bean.PayBalanceBean ->
                    val payParam = ArrayMap<String, Any>().also {
                        it["payWay"] = payWay
                        it["orderId"] = bean.orderId
                        if (pwd != null) {
                            it["payPwd"] = pwd
                        }
                    }
                    ApiClient.getService(CoffeeApi::class.java)
                            .payBuyCoupon(payParam)
                            .compose(LoadingTransformers.unwrapBean<PayResultBen>())
                }
                .compose(LoadingTransformers.loading(this, true))
                .subscribe(Consumer {
                    // Third-party payments only start the payment SDK here, and success comes back
                    // through onPaySuccess; balance payment is already complete once this response
                    // arrives.
                    when (payWay) {
                        "AIL_PAY" -> {
                            payViewModel.launchAliPay(it.aliPay!!)
                        }
                        "WECHAT_PAY" -> {
                            payViewModel.launchWeChatPay(it.wxPay!!)
                        }
                        "BALANCE_PAY" -> {
                            showToast("购买成功")
                            BuySuccessEvent().send()
                            finish()
                        }
                    }
                }, ErrorConsumer)
        addDispose(disposable)
    }

    /**
     * Sends the same coupon list to bookBuyCoupon to get the payable amounts and tips before any
     * order exists.
     */
    private fun loadCoffeeCoupons() {
        val param = ArrayMap<String, Any>()
        param["buyCoupons"] = coffeeList.map { ArrayMap<String, Any>().apply { put("id", it.id); put("num", it.buyCount) } }
        val disposable = ApiClient.getService(CoffeeApi::class.java)
                .bookBuyCoupon(param)
                .compose(LoadingTransformers.loading(this, true))
                .map(ResultUnwrapper())
                .subscribe(Consumer {
                    couponData.value = it
                }, EmptyErrorConsumer)
        addDispose(disposable)
    }

    /**
     * The three check boxes act as one radio group, so a selection handler clears them all before
     * checking its own.
     */
    private fun clearPayBoxes() {
        ivPayBalance.isChecked = false
        ivPayAli.isChecked = false
        ivPayWx.isChecked = false
    }

    /**
     * Compares the cached balance, or 0.00 when no user info is cached, with totalPrice and
     * switches the balance row between recharge mode and selectable mode.
     */
    private fun refreshBalanceView() {
        val balance = AppCache.getUserInfo()?.balance ?: 0.00
        if (balance < totalPrice) {
            // Clears the default balance choice so the buy button asks for another method instead
            // of trying a balance payment that cannot cover the total.
            if (payWay == "BALANCE_PAY") payWay = ""
            tvBeanDouble.text = couponData.value?.balancePayTips.toString()
            tvBalanceHint.text = "余额不足，立即储值即送免费咖啡券"
            groupRecharge.visible()
            ivPayBalance.gone()
            // With too little balance, tapping the balance row opens a recharge instead of
            // selecting it.
            itemPayBalance.setOnClickListener {
                RechargeFragment.start(this, balance)
            }
        } else {
            tvBalanceHint.text = "剩余：￥$balance"
            groupRecharge.gone()
            ivPayBalance.visible()
            // Shown right away because balance payment is the default selection.
            tvBeansValue.text = couponData.value?.balancePayCoffeeBean?.split(".")?.get(0) ?: ""
            itemPayBalance.setOnClickListener {
                clearPayBoxes()
                ivPayBalance.isChecked = true
                payWay = "BALANCE_PAY"
                tvBeansValue.text = couponData.value?.balancePayCoffeeBean?.split(".")?.get(0) ?: ""
            }
        }
    }

    @Subscribe
    fun inputPayPwdEvent(inputPayPwdEvent: PasswordEvent) {
        submitOrder(inputPayPwdEvent.password)
    }

    /**
     * Reached from PayViewModel after a third-party payment succeeds; it posts BuySuccessEvent and
     * closes the screen, like a successful balance payment does.
     */
    override fun onPaySuccess(orderNo: String) {
        showToast("购买成功")
        BuySuccessEvent().send()
        finish()
    }

    override fun onPayFailed() {

    }

    companion object {
        /**
         * coffeeList is written under "COFFEE_LIST", the key that the BindKey field reads.
         */
        fun launch(context: Context, coffeeList: ArrayList<ShopExchangeBean>, type: String) {
            val intent = Intent(context, CoffeeTicketOrderActivity::class.java)
            intent.putExtra("COFFEE_LIST", coffeeList)
            intent.putExtra("KEY_TYPE", type)
            context.startActivity(intent)
        }
    }

    /**
     * Used for the preview request, so a failed preview leaves couponData unset and the screen
     * keeps its initial balance state.
     */
    private object EmptyErrorConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable?) {

        }
    }

    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable?) {
            if (it is ApiException) {

            }
        }
    }
}
