/*
 * Shows one shop order fetched from the server by its id and keeps the screen in step with later
 * changes to that order. initData2 sets up the two view models and the toolbar, then calls
 * loadOrder. On success, loadOrder stores orderDetail and orderDetailDict before calling
 * bindViews, which fills the text fields and product list and then calls updateStatusUi to switch
 * between the waiting-for-payment layout and the paid layout. EventBus handlers either reload the
 * order or close the screen, and the OrderView callbacks let OrderViewModel trigger a reload or a
 * reorder.
 */
package cn.com.mimenix.ui.shop.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.mimenix.R
import cn.com.mimenix.bean.BaseOrderDetailBean
import cn.com.mimenix.bean.OrderDetailBean
import cn.com.mimenix.bean.OrderItemsBean
import cn.com.mimenix.bean.ShopCartBean
import cn.com.mimenix.ui.shop.ShopSubmitOrderActivity
import cn.com.mimenix.ui.widget.MultipleStatusView
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import app.api.OrderApi
import app.base.BaseActivity
import app.event.CancelOrderEvent
import app.event.PaySuccessEvent
import app.event.RefreshEvent
import app.event.StartShopBuyEvent
import app.event.UpdateOrderEvent
import app.net.ApiClient
import app.shop.order.adapter.OrderItemAdapter
import app.ui.tabs.CommonAdapter
import app.util.ClipboardHelper
import app.util.DateUtils
import app.util.LoadingTransformers
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import com.google.gson.internal.LinkedTreeMap
import java.util.Locale
import org.greenrobot.eventbus.Subscribe

/**
 * Implements OrderView so that OrderViewModel can call back into refresh and onReorder from the
 * status buttons it wires up.
 */
class ShopOrderDetailActivity : BaseActivity(), OrderViewModel.OrderView {

    override fun initView2() {}

    override fun getLayoutId2(): Int = R.layout.activity_shop_order_detail

    /**
     * The extra is written under "ORDER_DETAIL", the same key that the BindKey annotation on
     * orderId names.
     */
    companion object Launcher {
        fun start(context: Context, orderId: String) {
            val intent = Intent(context, ShopOrderDetailActivity::class.java)
            intent.putExtra("ORDER_DETAIL", orderId)
            context.startActivity(intent)
        }
    }

    @BindKey("ORDER_DETAIL")
    val orderId: String = ""

    /**
     * Stays null until the first successful load; bindViews, bindProductList and updateStatusUi
     * dereference it with !!, so they may only run after loadOrder has succeeded.
     */
    var orderDetail: OrderDetailBean? = null

    /**
     * Replaced by response.dict on every load. Its "shopInfo" entry maps a shop id, as a string,
     * to that shop's details.
     */
    @BindKey("ORDER_DETAIL_DICT")
    var orderDetailDict: ArrayMap<String, ArrayMap<String, Any?>>? = null

    lateinit var payViewModel: PayViewModel

    lateinit var orderViewModel: OrderViewModel

    /**
     * At most one countdown is kept; updateStatusUi cancels the previous one before starting a new
     * one for each waiting-for-payment bind.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onDestroy() {
        // Cancelling here stops further onTick and onFinish calls, which would otherwise touch
        // views or start a reload after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        super.onDestroy()
    }

    @Subscribe
    fun cancelOrder(cancelOrderEvent: CancelOrderEvent) {
        // Other screens get the event so they can reload their copies of the order before this one
        // closes.
        UpdateOrderEvent().post()
        finish()
    }

    @Subscribe
    fun paySuccess(paySuccessEvent: PaySuccessEvent) {
        UpdateOrderEvent().post()
        finish()
    }

    @Subscribe
    fun startShopBuyEvent(startShopBuyEvent: StartShopBuyEvent) {
        finish()
    }

    /**
     * The view models must be assigned before loadOrder runs, because updateStatusUi calls
     * orderViewModel and would hit an uninitialised lateinit otherwise.
     */
    override fun initData2() {
        orderViewModel = getViewModel(OrderViewModel::class.java)
        orderViewModel.setView(this)
        orderViewModel.attachView(this)
        payViewModel = getViewModel(PayViewModel::class.java)
        payViewModel.setView(this)

        val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
        initStatusBarWhite(toolbar)

        toolbar.setTitle("订单详情")
        toolbar.setActionBack {
            finish()
        }

        findViewById<TextView>(R.id.btOrderNoCopy).setOnClickListener {
            // Copies the trade id of the most recently loaded order.
            ClipboardHelper.copyToClipboard(this, orderDetail?.tradeId.toString())
            showToast("已经复制到剪切板")
        }
        loadOrder()
        // After a failed load, the retry runs the same request again.
        findViewById<MultipleStatusView>(R.id.statusView).setOnRetryClickListener {
            loadOrder()
        }
    }

    @Subscribe
    fun updateOrderEvent(event: UpdateOrderEvent) {
        loadOrder()
    }

    @Subscribe
    fun updateRefund(event: RefreshEvent) {
        loadOrder()
    }

    /**
     * Puts the status view into its loading state first. A response with code 200 is stored and
     * bound, and then the content is shown. Any other code, and any thrown error, shows the error
     * state and leaves the previous data in place.
     */
    private fun loadOrder() {
        findViewById<MultipleStatusView>(R.id.statusView).showLoading()
        val disposable = ApiClient.getService(OrderApi::class.java)
            .getOrderDetail(orderId)
            .compose(LoadingTransformers.applySchedulers())
            .subscribe({ response: BaseOrderDetailBean<OrderDetailBean> ->
                if (response.code == 200) {
                    orderDetail = response.data
                    orderDetailDict = response.dict
                    bindViews()

                    findViewById<MultipleStatusView>(R.id.statusView).showContent()

                } else {
                    findViewById<MultipleStatusView>(R.id.statusView).showError()
                }

            }, { throwable: Throwable ->
                findViewById<MultipleStatusView>(R.id.statusView).showError()
            })
        // The subscription is registered through addDispose rather than being left untracked.
        addDispose(disposable)
    }

    /**
     * Builds the layout manager and adapter only on the first bind. Later reloads swap the item
     * list into the same adapter and redraw it, while the OrderItemAdapter delegate keeps the
     * order object it was given on that first bind.
     */
    private fun bindProductList() {
        val rvOrderProduct = findViewById<RecyclerView>(R.id.rvOrderProduct)
        if (rvOrderProduct.adapter == null) {
            rvOrderProduct.layoutManager = LinearLayoutManager(this)
            val rvAdapter = CommonAdapter(orderDetail!!.orderItems)
            rvAdapter.addDelegate(OrderItemAdapter(true, orderDetail!!))
            rvOrderProduct.adapter = rvAdapter
        } else {
            val adapter = rvOrderProduct.adapter as CommonAdapter?
            adapter?.setData(orderDetail!!.orderItems)
            adapter?.notifyDataSetChanged()
        }

    }

    @SuppressLint("SetTextI18n")
    private fun bindViews() {


        findViewById<TextView>(R.id.tvCode).setText(orderDetail?.takeFoodNo.toString())
        // Shop contact details are looked up in the dictionary by shop id
        if (orderDetailDict!!["shopInfo"]!![orderDetail?.shopId.toString()] != null) {
            val shopData = orderDetailDict!!["shopInfo"]!![orderDetail?.shopId.toString()] as LinkedTreeMap<String, Any>
            findViewById<TextView>(R.id.tvUserName).text = shopData["name"] as String
            findViewById<TextView>(R.id.tvUserPhone).text = shopData["call"] as String
            findViewById<TextView>(R.id.tvUserAddress).text = shopData["address"] as String
        }

        // The !! throws when packageFee is null. A fee of 0 or less hides the whole package-fee
        // group, while a fee of 3 is shown as "¥3.00".
        if (orderDetail?.packageFee!! > 0) {
            findViewById<TextView>(R.id.tvPackagePrice).text = String.format(Locale.CHINA, "¥%.2f", orderDetail!!.packageFee!!.toFloat())
        } else {
            makeGone(findViewById(R.id.groupPackagePrice))
        }


        findViewById<TextView>(R.id.tvBean).text = orderDetail?.coffeeBean.toString()
        // The coupon and club-card values are shown through toString after "-¥", without the
        // two-decimal formatting used for the package fee.
        findViewById<TextView>(R.id.tvCoupon).text = "-¥${orderDetail?.couponDiscountPrice.toString()}"
        findViewById<TextView>(R.id.tvCardDiscount).text = "-¥${orderDetail?.clubCardDiscountPrice.toString()}"

        bindProductList()

        findViewById<TextView>(R.id.tvOrderPayType).apply {
            // Codes 1 to 3 map to payment names; every other code shows the unpaid label.
            text = when (orderDetail!!.payWay) {
                1 -> "余额"
                2 -> "微信"
                3 -> "支付宝"
                else -> "未支付"
            }
        }

        // A positive discount adds the discount amount in the highlight colour after the item
        // count. Otherwise only the count is shown.
        if (orderDetail?.discountPrice!! > 0) {
            findViewById<TextView>(R.id.tvOrderCount).text = SpanTextBuilder().append("共" + orderDetail!!.totalQuantity + "件商品 已优惠").append("¥${orderDetail?.discountPrice.toString()}",
                textColor = app.util.getColor(R.color.colorTextE14724)).build()

        } else {
            findViewById<TextView>(R.id.tvOrderCount).apply {
                text = "共" + orderDetail!!.totalQuantity + "件商品"
            }
        }

        findViewById<TextView>(R.id.tvOrderPrice).apply {
            // Always rounded to two decimals, so 12.5 is shown as "¥12.50".
            text = String.format(Locale.CHINA, "¥%.2f", orderDetail!!.realPrice)
        }

        findViewById<TextView>(R.id.tvOrderNo).apply {
            text = orderDetail!!.tradeId.toString()
        }

        findViewById<TextView>(R.id.tvOrderTime).apply {
            text = orderDetail!!.ctime
        }

        updateStatusUi()


    }

    private fun updateStatusUi() {

        // Only the exact status string "WAIT_PAY" selects the payment-countdown layout. Any other
        // status, including null, takes the paid branch.
        if (orderDetail?.status == "WAIT_PAY") {

            makeGone(findViewById<Group>(R.id.groupCode))

            makeGone(findViewById(R.id.groupPayWay))
            makeGone(findViewById(R.id.groupCoffeeBean))
            makeVisible(findViewById(R.id.groupDownTime))
            findViewById<TextView>(R.id.tvOrderPriceDesc).text = "待付金额："
            // The remaining time is the deadline minus the current clock in milliseconds. A
            // deadline 90000 ms ahead gives 90 one-second ticks; a deadline that has already
            // passed gives a value of zero or less.
            var remain = orderDetail!!.canPayResidueTime!! - System.currentTimeMillis()
            // Countdown to the payment deadline; reloads the order when it runs out
            countDownTimer?.cancel()
            // With a value of zero or less, Android's CountDownTimer calls onFinish at once. The
            // remain > 0 check there stops a loop where each reload would start another timer that
            // finishes immediately and reloads again.
            countDownTimer = object : CountDownTimer(remain, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.tvDownTime).text = SpanTextBuilder().append("请在").append("${DateUtils.formatMinuteSecondChinese(millisUntilFinished)}",
                        textColor = app.util.getColor(R.color.colorMain))
                        .append("内完成支付，过时订单将自动取消").build()
                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.tvDownTime).text = SpanTextBuilder().append("请在").append("00分00秒",
                        textColor = app.util.getColor(R.color.colorMain))
                        .append("内完成支付，过时订单将自动取消").build()
                    // When the countdown actually ran, the reload lets the server's current status
                    // replace the waiting-for-payment layout.
                    if (remain > 0) loadOrder()
                }
            }.start()
        } else {

            // The pickup-code group is shown only when a non-empty code exists. This branch does
            // not make groupPayWay or groupCoffeeBean visible again.
            if (!TextUtils.isEmpty(orderDetail?.takeFoodNo)) makeVisible(findViewById<Group>(R.id.groupCode))
            else makeGone(findViewById<Group>(R.id.groupCode))

            makeGone(findViewById(R.id.groupDownTime))
            findViewById<TextView>(R.id.tvOrderPriceDesc).text = "实付金额："

        }

        val tvOrderStatusShow = findViewById<TextView>(R.id.tvOrderStatusShow)
        val tvActionOperate = findViewById<TextView>(R.id.tvActionOperate)
        val tvMainOperate = findViewById<TextView>(R.id.tvMainOperate)
        val tvSecondOperate = findViewById<TextView>(R.id.tvSecondOperate)
        val groupSingle = findViewById<Group>(R.id.groupSingleOperate)
        val groupMuti = findViewById<Group>(R.id.groupMutiOperate)

        // The view model decides the status text and which operation buttons appear, using both
        // the order and the dictionary. The sixth argument is passed as null.
        orderViewModel.bindStatusButtons(tvOrderStatusShow,
            tvActionOperate,
            tvMainOperate,
            tvSecondOperate,
            groupSingle,
            null,
            groupMuti, orderDetail!!, orderDetailDict!!)


    }

    /**
     * Called by OrderViewModel through OrderView; it refetches the order.
     */
    override fun refresh() {
        loadOrder()
    }

    override fun onReorder(buyList: ArrayList<ShopCartBean>) {
        // Opens the submit-order screen with the items to buy again, passing 1 and true as they
        // stand.
        ShopSubmitOrderActivity.start(this, 1, buyList, true)
    }


}
