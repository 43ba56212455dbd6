/*
 * Runs the payment screen for one shop order: the order id, price and cancel deadline arrive as
 * intent extras named in the @BindKey annotations, a countdown to that deadline is shown, and the
 * user picks WeChat, Ali or balance payment. initView2 observes the loaded balance to decide
 * whether balance can be chosen, and initData2 wires the countdown, payment items and pay button,
 * then asks payViewModel for the balance. Balance payment detours through PayPasswordFragment and
 * returns as a PasswordEvent; other types call payViewModel.pay directly. Success, failure, a
 * CancelPayEvent or an empty password each finish the activity.
 */
package cn.com.mimenix.ui.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import app.base.BaseActivity
import app.event.CancelPayEvent
import app.event.CloseCheckoutEvent
import app.event.OrderPaidEvent
import app.event.PasswordEvent
import app.event.PaySuccessEvent
import app.event.RefreshCartEvent
import app.event.RefreshOrderEvent
import app.pay.password.PayPasswordFragment
import app.util.DateUtils
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder

import cn.com.mimenix.R
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.bean.UserScoreBalance
import cn.com.mimenix.ui.mine.pages.RechargeFragment
import cn.com.mimenix.ui.shop.order.PayViewModel
import cn.com.mimenix.ui.shop.order.ShopOrderDetailActivity
import cn.com.mimenix.ui.widget.AgreementView
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey

import androidx.lifecycle.Observer

import org.greenrobot.eventbus.Subscribe

/**
 * 商城支付页面
 */
class ShopPayCenterActivity : BaseActivity(), PayViewModel.PayCallback{

    @BindKey("CREATE_ORDER_ID")
    private lateinit var createOrderId : String

    @BindKey("PAY_PRICE")
    private val payPrice: Double? = 0.00

    @BindKey("CANCEL_TIME")
    private var cancelTime = 0L

    /**
     * Chosen payment method; empty means none chosen, which the pay button rejects. Set by item
     * taps and by the balance observer.
     */
    private var payType = ""
    private lateinit var payViewModel: PayViewModel
    private var countDownTimer : CountDownTimer? = null

    override fun getLayoutId2(): Int = R.layout.activity_shop_pay_center

    companion object Launcher{
        fun start(context: Context, createOrderId:String, payPrice : Double,cancelTime: Long){
            val intent = Intent(context, ShopPayCenterActivity::class.java)
            intent.putExtra("CREATE_ORDER_ID", createOrderId)
            intent.putExtra("PAY_PRICE", payPrice)
            intent.putExtra("CANCEL_TIME", cancelTime)
            context.startActivity(intent)
        }
    }

    @Subscribe
    fun cancelPay(cancelPayEvent: CancelPayEvent){
        finish()
    }

    override fun onPayFailed() {
        finish()
    }

    /**
     * Result from the password screen opened by submitPayment. An empty password counts as
     * cancelling: checkout and list refresh events go out and the user lands on the order detail
     * page before this screen closes.
     */
    @Subscribe
    fun inputPayPwdEvent(event: PasswordEvent){
        //返回密码
        if (!TextUtils.isEmpty(event.password)){
            //支付
            payViewModel.pay(this,createOrderId,"BALANCE_PAY",event.password,this)
        }else{
            //取消支付
            CloseCheckoutEvent().post()
            RefreshCartEvent().post()
            RefreshOrderEvent().post()
            showToast("取消支付")
            ShopOrderDetailActivity.start(this,createOrderId)
            finish()
        }
    }

    /**
     * Cancelling the timer stops onTick from touching views after the activity is destroyed.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun initView2() {
        payViewModel = getViewModel(PayViewModel::class.java)
        payViewModel.setView(this)
        payViewModel.balanceLiveData.observe(this, object : Observer<UserScoreBalance> {
            override fun onChanged(t: UserScoreBalance?) {
                // A missing balance counts as 0.0. Example: amount 20.0 against payPrice 25.5
                // takes the insufficient branch, showing the recharge group and hiding the balance
                // select icon, and tapping the balance item opens RechargeFragment with that
                // amount.
                val amount = t?.amount ?: 0.0
                if (amount < payPrice!!){
                    findViewById<TextView>(R.id.tvBalanceHint).text = "余额不足，立即储值即送免费咖啡券"

                    findViewById<Group>(R.id.groupRecharge).makeVisible()
                    findViewById<ImageView>(R.id.ivPayBalanceSelect).makeGone()
                    findViewById<View>(R.id.itemPayBalance).setOnClickListener {
                        RechargeFragment.start(this@ShopPayCenterActivity, amount)
                    }
                }else{
                    // With enough balance, payType is preset to balance, so pressing pay without
                    // tapping any item pays by balance.
                    payType = "BALANCE_PAY"
                    findViewById<TextView>(R.id.tvBalanceHint).text = "剩余：￥${amount}"
                    findViewById<Group>(R.id.groupRecharge).makeGone()

                    findViewById<ImageView>(R.id.ivPayBalanceSelect).makeVisible()
                    findViewById<View>(R.id.itemPayBalance).setOnClickListener {
                        payType = "BALANCE_PAY"
                        resetPayIcons()
                        findViewById<ImageView>(R.id.ivPayBalanceSelect).setImageResource(R.drawable.ic_shop_cart_selected)
                    }
                }
            }
        })
    }

    override fun initData2() {
        findViewById<NormalToolbar>(R.id.toolbar).apply toolbar@ {
            initStatusBarWhite(this)
            title = "支付中心"
            setAction1Icon {
                finish()
            }

        }

        // Milliseconds left until the deadline. A deadline 15 minutes ahead gives 900000, ticking
        // once a second; a deadline already passed gives zero or less, and Android's
        // CountDownTimer then calls onFinish at once, showing 00分00秒.
        val remainTime = cancelTime - System.currentTimeMillis()
        countDownTimer = object : CountDownTimer(remainTime,1000){
            override fun onFinish() {
                val textView = findViewById<TextView>(R.id.tvDownTime)
                val spanTextBuilder = SpanTextBuilder()
                spanTextBuilder.append("请在")
                spanTextBuilder.append("00分00秒", textColor = app.util.getColor(R.color.colorMain))
                spanTextBuilder.append("内完成支付，过时订单将自动取消")
                textView.text = spanTextBuilder.build()
            }

            override fun onTick(millisUntilFinished: Long) {
                val textView = findViewById<TextView>(R.id.tvDownTime)
                val spanTextBuilder = SpanTextBuilder()
                spanTextBuilder.append("请在")
                spanTextBuilder.append(DateUtils.formatMinuteSecondChinese(millisUntilFinished).toString(),
                    textColor = app.util.getColor(R.color.colorMain))
                spanTextBuilder.append("内完成支付，过时订单将自动取消")
                textView.text = spanTextBuilder.build()
            }

        }
        countDownTimer?.start()

        // Each payment item clears all three icons through resetPayIcons before marking its own,
        // so only the last tapped one shows selected.
        findViewById<View>(R.id.itemPayWx).setOnClickListener {
            payType = "WECHAT_PAY"
            resetPayIcons()
            findViewById<ImageView>(R.id.ivPayWxSelect).setImageResource(R.drawable.ic_shop_cart_selected)
        }

        findViewById<View>(R.id.itemPayAli).setOnClickListener {
            payType = "AIL_PAY"
            resetPayIcons()
            findViewById<ImageView>(R.id.ivPayAliSelect).setImageResource(R.drawable.ic_shop_cart_selected)
        }

        // The agreement check runs before the method check, so an unchecked agreement is reported
        // even when no method is chosen.
        findViewById<TextView>(R.id.tvPay).setOnClickListener {
            //支付
            if (!findViewById<AgreementView>(R.id.viewAgreement).isAgreed()){
                showToast("请阅读并同意支付协议")
                return@setOnClickListener
            }

            if (payType == ""){
                showToast("请选择支付方式")
                return@setOnClickListener
            }

            submitPayment()
        }

        //查询用户账户
        payViewModel.loadUserBalance()
    }

    /**
     * The checkout-close and cart-refresh events are posted before any payment result, on both the
     * balance and the direct path.
     */
    private fun submitPayment(){
        //提交订单
        CloseCheckoutEvent().post()
        RefreshCartEvent().post()
        // Balance needs a password first; the pay call happens later in inputPayPwdEvent.
        if (payType == "BALANCE_PAY"){
            val bundle = Bundle().apply {
                putString("ENTER_TYPE","SHOP_BUY")
            }
            ContainerActivity.start(this,PayPasswordFragment::class.java,bundle)
        }else{
            payViewModel.pay(this,createOrderId,payType,payCallback = this)
        }
    }

    /**
     * Resets all three icons to unselected, including the balance icon even when it is hidden.
     */
    private fun resetPayIcons(){
        findViewById<ImageView>(R.id.ivPayAliSelect).setImageResource(R.drawable.ic_shop_cart_unselect)
        findViewById<ImageView>(R.id.ivPayWxSelect).setImageResource(R.drawable.ic_shop_cart_unselect)
        findViewById<ImageView>(R.id.ivPayBalanceSelect).setImageResource(R.drawable.ic_shop_cart_unselect)
    }

    /**
     * Posts both payment events for other screens, then closes this one.
     */
    override fun onPaySuccess(orderNo: String) {
        PaySuccessEvent().post()
        OrderPaidEvent().post()
        showToast("支付成功")
        finish()
    }
}
