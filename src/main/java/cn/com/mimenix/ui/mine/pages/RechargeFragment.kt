/*
 * Shows a top-up screen with the current balance, amount buttons built from server products, the
 * coupons bundled with the chosen amount and a choice of two payment channels. initView wires the
 * views and the PayViewModel, then calls loadProducts, whose result goes to buildAmountButtons,
 * which preselects the first product through updateProductSelection. The submit button runs
 * requestPayment, which chains an order request and a pay request and hands the returned payload
 * to the PayViewModel. This fragment is that model's callback, so onPaySuccess then refreshes the
 * balance. selectedProduct, payWay and productViews are the state these steps share.
 */
package cn.com.mimenix.ui.mine.pages

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.cache.AppCache
import app.event.UpdateUserInfoEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.TopUpApi
import app.api.UserApi
import app.balance.detail.BalanceDetailFragment
import app.util.LoadingTransformers
import app.util.commaFormat
import app.util.dp2px
import app.util.getColor
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.base.CommonFragmentActivity
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.bean.RechargeProductBean
import cn.com.mimenix.bean.RechargeProductBean.CouponListBean
import cn.com.mimenix.bean.WeChatPayBean
import cn.com.mimenix.ui.shop.order.PayViewModel
import cn.com.mimenix.ui.widget.NormalToolbar
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import java.util.Locale

class RechargeFragment : BaseFragment(), PayViewModel.PayCallback {

    private val amounts = listOf("200元", "500元", "1000元")
    /**
     * Starts as "AIL_PAY", so the Ali option is the default until a pay row is tapped.
     * requestPayment sends this value and also uses it to choose which payload to launch.
     */
    private var payWay = "AIL_PAY"
    /**
     * Null until updateProductSelection sets it, and requestPayment stops with a toast while it is
     * null.
     */
    private var selectedProduct: RechargeProductBean? = null
    private lateinit var productAdapter: BaseRecyclerViewAdapter<CouponListBean>
    /**
     * Amount buttons in creation order. Each one's tag holds its product's money string, which
     * updateProductSelection compares to find the selected button.
     */
    private val productViews = arrayListOf<TextView>()
    private lateinit var payViewModel: PayViewModel
    override fun getLayoutId() = R.layout.fragment_recharge
    override fun initView() {
        // The model is configured before any listener is attached, so every payment it launches
        // reports back to onPaySuccess and onPayFailed here.
        payViewModel = this.createViewModel(PayViewModel::class.java)
        payViewModel.setView(this)
        payViewModel.callback = this
        payViewModel.orderNo = "RECHARGE"
        val toolbar = requireView().findViewById<NormalToolbar>(R.id.toolbar)
        this.initHideStatusBar(anchor = toolbar, light = false)
        toolbar.setBackgroung(R.color.colorTransparent)
        toolbar.setActionBack(
            R.drawable.ic_toolbar_back_white
        ) {
            this.getActivity()?.onBackPressed()
        }
        toolbar.setAction4Text("余额流水", textColor = R.color.white) {
            ContainerActivity.start(
                toolbar.context, BalanceDetailFragment::class.java
            )
        }

        val bean = AppCache.userInfo
        // With no cached user info the header shows 0.0 passed through commaFormat.
        val balance = bean?.balance ?: 0.0
        requireView().findViewById<TextView>(R.id.tvBalance).text =
            SpanTextBuilder().apply {
                append("¥", textSize = 12)
                append(balance.toString().commaFormat().toString())
            }.build()
        // Rows show one coupon of the selected product each, as its name and its count.
        productAdapter = object :
            BaseRecyclerViewAdapter<CouponListBean>(R.layout.item_recharge_product) {
            override fun convert(helper: BaseViewHolder, bean: CouponListBean?) {
                helper.itemView?.apply {
                    findViewById<TextView>(R.id.tvGoodsTitle).text =
                        "• ${bean?.coupon_name}"
                    findViewById<TextView>(R.id.tvGoodsCount).text =
                        "x${bean?.num}"
                }


            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvOther).apply {
            layoutManager = LinearLayoutManager(this@RechargeFragment.getActivity())
            adapter = productAdapter
        }
        // Each pay row sets payWay and swaps the two tag icons, so only the tapped channel shows
        // as selected.
        requireView().findViewById<TextView>(R.id.itemPayAli).setOnClickListener {
            payWay = "AIL_PAY"
            requireView().findViewById<ImageView>(R.id.ivPayAliTag)
                .setImageResource(R.drawable.ic_shop_cart_selected)
            requireView().findViewById<ImageView>(R.id.ivPayWxTag)
                .setImageResource(R.drawable.ic_shop_cart_unselect)
        }
        requireView().findViewById<TextView>(R.id.itemPayWx).setOnClickListener {
            payWay = "WECHAT_PAY"
            requireView().findViewById<ImageView>(R.id.ivPayWxTag)
                .setImageResource(R.drawable.ic_shop_cart_selected)
            requireView().findViewById<ImageView>(R.id.ivPayAliTag)
                .setImageResource(R.drawable.ic_shop_cart_unselect)
        }
        requireView().findViewById<Button>(R.id.btCommit).setOnClickListener {
            requestPayment()
        }
        loadProducts()
    }

    private fun loadProducts() {
        // The !! requires the fragment to be attached when this runs, because the loading
        // transformer needs the activity.
        val loadingActivity = activity!!
        // The result is unwrapped, a loading indicator covers the call, and the list goes to
        // buildAmountButtons. The error handler does nothing, so a failed call leaves the amount
        // area empty.
        addDispose(
            ApiClient.getService(TopUpApi::class.java).getTopUpProducts().map(
                ResultUnwrapper()
            ).compose(
                LoadingTransformers.loading(loadingActivity, true)
            ).subscribe(
                { productList ->
                    buildAmountButtons(productList)
                },
                { }
            )
        )
    }

    private fun requestPayment() {
        // Guards against a tap before any product is selected, for example while products are
        // still loading.
        if (selectedProduct == null) {
            showToast("请选择充值金额")
            return
        }
        val params = ArrayMap<String, Any?>()
        params["rechargeId"] = selectedProduct?.recharge_id
        params["rechargeMoney"] = selectedProduct?.money
        val loadingActivity = activity!!
        // flatMap runs the two requests in sequence: topUp creates an order and its orderId feeds
        // payTopUp together with payWay. The loading transformer is applied after flatMap, so one
        // indicator covers both calls.
        addDispose(
            ApiClient
                .getService(TopUpApi::class.java)
                .topUp(params)
                .map(ResultUnwrapper()).flatMap { balance ->
                    val params = ArrayMap<String, Any?>()
                    params["orderId"] = balance.orderId
                    params["payWay"] = payWay//选定支付方式
                    ApiClient
                        .getService(TopUpApi::class.java)
                        .payTopUp(params)
                        .map(ResultUnwrapper())
                }.compose(LoadingTransformers.loading(loadingActivity, true))
                .subscribe(
                    { ben ->
                        if (payWay == "AIL_PAY") {
                            // The channel's payload must be present in the response, otherwise the
                            // !! throws inside the success handler.
                            this.payWithOrder(ben.aliPay!!)
                        } else {
                            this.startWeChatPay(ben.wxPay!!)
                        }

                    },
                    { }
                )
        )
    }

    private fun payWithOrder(orderNo: String) {
        this.payViewModel.launchAliPay(orderNo)
    }

    override fun onPayFailed() {

    }

    /**
     * Fetches the balance again rather than adding the amount locally. It redraws the header with
     * two decimals and then sends UpdateUserInfoEvent.
     */
    override fun onPaySuccess(orderNo: String) {
        showToast("充值成功")
        addDispose(
            ApiClient.getService(UserApi::class.java).getScoreBalance().compose(
                LoadingTransformers.unwrapBean()
            ).subscribe(
                { balance ->
                    //update view
                    requireView().findViewById<TextView>(R.id.tvBalance).apply {
                        text = SpanTextBuilder().apply {
                            append("¥", textSize = 12)
                            // For example, an amount of 1500.5 becomes "1500.50". Locale.CHINA
                            // keeps '.' as the decimal separator on any device locale.
                            append(String.format(Locale.CHINA, "%.2f", balance.amount))
                        }.build()
                    }
                    UpdateUserInfoEvent().send()
                },
                { }
            )
        )
    }

    private fun startWeChatPay(bean: WeChatPayBean) {
        this.payViewModel.launchWeChatPay(bean)
    }

    /**
     * Every button is restyled on each call. The one whose tag equals product.money gets the
     * highlight, and it also sets selectedProduct and the actual-charge label. The coupon list is
     * replaced with the given product's coupons whether or not a button matched.
     */
    private fun updateProductSelection(product: RechargeProductBean) {
        productViews.forEach {
            val amount = it.tag
            if (product.money == amount) {
                selectedProduct = product
                requireView().findViewById<TextView>(R.id.tvActualCharge).let { view ->
                    view.text =
                        SpanTextBuilder().apply {
                            append("实际充入：")
                            append(
                                "¥", textSize = 12, textColor = getColor(R.color.colorTextE14724)
                            )
                            // Only the part before the first dot is shown, so "500.00" becomes
                            // "500".
                            append(
                                "${product.money?.split(".")?.get(0)}",
                                textColor = getColor(R.color.colorTextE14724)
                            )
                        }.build()
                }
                it.setTextColor(getColor(R.color.colorText333333))
                it.setBackgroundResource(R.drawable.shape_stroke_fac109_r4_1px)
            } else {
                it.setTextColor(getColor(R.color.colorText66))
                it.setBackgroundResource(R.drawable.shape_stroke_a1a010_r0_1px)
            }
        }
        productAdapter.setNewData(product.coupon_list?.toMutableList())
    }

    /**
     * Adds one 90x50 dp button per product to flexRecharge, each with a 10 dp bottom margin.
     * Tapping a button selects its product.
     */
    private fun buildAmountButtons(list: List<RechargeProductBean>) {
        list.forEach { bean ->
            activity?.apply {
                val view = TextView(this)
                val lp = LinearLayout.LayoutParams(
                    this.dp2px(
                        90f
                    ), this.dp2px(50f)
                )
                lp.bottomMargin = this.dp2px(10f)
                view.layoutParams = lp
                view.gravity = Gravity.CENTER
                view.text = SpanTextBuilder().apply {
                    append("¥", textSize = 12)
                    append("${bean.money?.split(".")?.get(0)}")
                }.build()
                view.textSize = 18f
                // Storing the raw money string lets updateProductSelection match buttons by
                // equality without any parsing.
                view.tag = bean.money
                view.setOnClickListener {
                    updateProductSelection(bean)
                }
                productViews.add(view)
                findViewById<FlexboxLayout>(R.id.flexRecharge).addView(view)
            }

        }
        // The first product is preselected so that requestPayment has a choice immediately. An
        // empty list makes list[0] throw.
        updateProductSelection(list[0])
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun initData() {

    }

    companion object Launcher {
        /**
         * Builds a CommonFragmentActivity hosting this fragment and passes the balance under
         * "KEY_BALANCE". initView reads the balance from AppCache instead.
         */
        fun start(context: Context, balance: Double) {
            val start = CommonFragmentActivity.newBuilder(context)
            start.setFragment(
                RechargeFragment::class.java
            )
            start.putDouble("KEY_BALANCE", balance)
            start.start()
        }
    }


}
