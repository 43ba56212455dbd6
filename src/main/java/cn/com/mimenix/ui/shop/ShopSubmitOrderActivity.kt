/*
 * Shows the order confirmation screen for cart items or a single buy-now item, lets the user pick
 * a pickup store or delivery address, a coupon and a payment method, then creates the order and
 * pays for it. Control starts in initData2, which requests a preview from ShopSubmitViewModel; its
 * orderPreview LiveData then triggers a balance load on PayViewModel and fills in the price,
 * coupon and member-discount views. Submitting calls createOrder, and the orderResult observer
 * either pays directly or, for balance payment, opens a password screen whose PasswordEvent comes
 * back here to finish the payment. EventBus subscribers feed store, address, coupon, recharge and
 * cancel results back in, and the PayCallback methods decide where to navigate once payment ends.
 */
package cn.com.mimenix.ui.shop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.base.BaseActivity
import app.cache.AppCache
import app.event.CancelPayEvent
import app.event.CartRefreshEvent
import app.event.OrderRefreshEvent
import app.event.PasswordEvent
import app.event.StoreEvent
import app.event.StoreInfoEvent
import app.event.UpdateUserInfoEvent
import app.pay.password.PayPasswordFragment
import app.love.web.WebFragment
import app.util.dp2px
import app.util.getColorEx as getColorCompat
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.bean.OrderPreviewBean
import cn.com.mimenix.bean.OrderPreviewCouponBean
import cn.com.mimenix.bean.ShopCartBean
import cn.com.mimenix.bean.ShopStoreInfoBean
import cn.com.mimenix.ui.mine.address.EditAddressActivity
import cn.com.mimenix.ui.mine.pages.RechargeFragment
import cn.com.mimenix.ui.shop.order.PayViewModel
import cn.com.mimenix.ui.shop.order.ShopOrderDetailActivity
import cn.com.mimenix.ui.shop.order.ShopOrderListActivity
import cn.com.mimenix.ui.shop.vm.ShopSubmitViewModel
import cn.com.mimenix.util.parse.BindKey
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_shop_submit_order.*
import kotlinx.android.synthetic.main.item_shop_submit_order.view.*
import java.util.ArrayList
import java.util.Locale
import org.greenrobot.eventbus.Subscribe

/**
 * Also acts as the PayCallback for every pay call it makes, so payment results come back to
 * onPayFailed and onPaySuccess.
 */
class ShopSubmitOrderActivity : BaseActivity(), PayViewModel.PayCallback {
    override fun getLayoutId2(): Int {
        return layoutId
    }

    override fun initView2() {

    }

    private lateinit var shopViewModel: ShopSubmitViewModel
    /**
     * Latest preview from the server. The balance observer reads it to compare against realPrice
     * and to pick the reward text.
     */
    private var orderPreview: OrderPreviewBean? = null
    private lateinit var payViewModel: PayViewModel
    /**
     * Coupon list shown on the selection screen. It is taken from the first preview only and kept
     * afterwards.
     */
    private var coupons: MutableList<OrderPreviewCouponBean>? = null
    private val layoutId: Int = R.layout.activity_shop_submit_order

    /**
     * Filled from the intent extra of the same key that Launcher.start puts.
     */
    @BindKey("CART_LIST")
    private var cartList: MutableList<ShopCartBean> = mutableListOf()

    @BindKey("IS_BUY_NOW")
    private var isBuyNow = false

    /**
     * 2 means delivery: the address row becomes editable, and a retry needs an address with an
     * area.
     */
    @BindKey("SEND_METHOD")
    private var sendMethod = 1
    /**
     * An empty value means no coupon. The current value goes with every preview and create call.
     */
    private var couponId = ""
    private var orderId = ""
    /**
     * An empty value blocks submission. Otherwise it holds WECHAT_PAY, AIL_PAY or BALANCE_PAY, and
     * that string is passed to pay.
     */
    private var payMethod = ""
    private var selectedAddress: ShopStoreInfoBean? = null

    private var selectedCoupon: OrderPreviewCouponBean? = null
    private val productAdapter =
        object : BaseRecyclerViewAdapter<ShopCartBean>(R.layout.item_shop_submit_order) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder, item: ShopCartBean) {
                helper.itemView.run {
                    tvName.text = item.productName
                    ivImg.loadImage(AppCache.getProductUrl(item.productId.toString()),
                        placeholder = R.drawable.ic_placeholder_shop_goods,
                        roundedRadius = dp2px(8.0f))
                    // Two decimals with a fixed locale, so a price of 12.5 shows as ¥12.50.
                    tvPrice.text = String.format(Locale.CHINA, "¥%.2f", item.price.toFloat())
                    tvCount.text = "x${item.amount}"
                    tvDesc.text = item.spec
                }
            }
        }

    override fun initData2() {
        payViewModel = getViewModel(PayViewModel::class.java)
        payViewModel.setView(this)
        shopViewModel = getViewModel(ShopSubmitViewModel::class.java)
        shopViewModel.setView(this)
        toolbar.run {
            initStatusBarWhite(this)
            setTitle("确认订单")
            setAction1Icon { finish() }
        }
        viewAgreement.run {
            agreement = "《支付协议》"
            agreeClick = {
                WebFragment.launch(
                    this@ShopSubmitOrderActivity,
                    "https://h5.shop.example/agreement/pay/",
                    "支付协议"
                )
            }
        }
        // The agreement check comes before the payment-method check, so a user who has done
        // neither only sees the agreement toast.
        btOrderSubmit.setOnClickListener {
            if (!viewAgreement.isAgreed()) {
                showToast("请阅读并同意支付协议")
                return@setOnClickListener
            }
            if (payMethod == "") {
                showToast("请选择支付方式")
                return@setOnClickListener
            }
            submitOrder()
        }
        itemCoupon.setOnClickListener {
            // Passes the current couponId so the selection screen can mark the coupon already
            // applied.
            ShopSelectTicketActivity.start(this, coupons!!, couponId)
        }
        tvAddress.setOnClickListener {

            // The address can only be changed when delivering. For pickup, the store is chosen
            // through chooseStore instead.
            if (sendMethod == 2) {
                EditAddressActivity.start(this, true)
            }
        }
        chooseStore.setOnClickListener { ShopStoreListActivity.launch(this) }
        itemPayWx.setOnClickListener {
            payMethod = "WECHAT_PAY"
            resetPayIcons()
            ivPayWxSelect.setImageResource(R.drawable.ic_shop_cart_selected)
            // Third-party payment shows the other-pay reward value, while balance payment shows
            // balancePayCoffeeBean.
            tvCoffeeBean.text = orderPreview?.otherPayCoffeeBean.toString()
        }
        itemPayAli.setOnClickListener {
            payMethod = "AIL_PAY"
            resetPayIcons()
            ivPayAliSelect.setImageResource(R.drawable.ic_shop_cart_selected)
            tvCoffeeBean.text = orderPreview?.otherPayCoffeeBean.toString()
        }
        rvOrderProduct.run {
            adapter = productAdapter
            isNestedScrollingEnabled = false
            isFocusableInTouchMode = false
        }
        // Items show at once from the intent data, without waiting for the preview.
        productAdapter.setNewData(cartList)
        // A null preview switches to the error view, whose retry runs the preview again. A valid
        // one reloads the balance, because sufficiency depends on the new realPrice.
        shopViewModel.orderPreview.observe(this) {
            if (it == null) {
                statusView.showError()
                return@observe
            }
            payViewModel.loadUserBalance()
            bindOrderPreview(it)
        }
        // This observer and the store observer below both write the same three text views, so
        // whichever updates last is what is shown.
        shopViewModel.storeInfo.observe(this) {
            if (it != null) {
                tvName.text = it.name
                tvMobile.text = it.call
                tvAddress.text = it.address
            }
        }
        shopViewModel.store.observe(this) {
            if (it != null) {
                tvName.text = it.storeName
                tvMobile.text = it.tel
                tvAddress.text = it.addr
            }
        }
        // Runs once the order exists. orderId is kept for the password flow and for the cancel and
        // failure screens, which open this order's detail.
        shopViewModel.orderResult.observe(this) {
            CartRefreshEvent().post()
            OrderRefreshEvent().post()
            orderId = it.id.toString()

            if (payMethod == "BALANCE_PAY") {
                // Balance payment needs a password first. The result arrives later as a
                // PasswordEvent in inputPayPwdEvent.
                val bundle = Bundle().apply {
                    putString("ENTER_TYPE", "SHOP_BUY")
                }
                ContainerActivity.start(
                    this,
                    PayPasswordFragment::class.java,
                    bundle
                )
            } else {
                payViewModel.pay(this, it.id.toString(), payMethod, payCallback = this)
            }
        }
        // Example: with a balance of 20.0 and realPrice 25.5, the recharge prompt shows and
        // tapping the balance row opens recharge. With a balance of 30.0, payMethod is set to
        // BALANCE_PAY on every emission, replacing any earlier choice.
        payViewModel.balanceLiveData.observe(this) {
            val balance = it?.amount ?: 0.0
            val realPrice = orderPreview?.realPrice ?: 0.00
            if (balance < realPrice) {
                tvBeanDouble.text = orderPreview?.balancePayTips.toString()
                tvBalanceHint.text = "余额不足，立即储值即送免费咖啡券"
                makeVisible(groupRecharge)
                makeGone(ivPayBalanceSelect)
                // Each emission replaces the row's click listener, so only the last branch taken
                // decides what a tap does.
                itemPayBalance.setOnClickListener { RechargeFragment.start(this, balance) }
            } else {
                payMethod = "BALANCE_PAY"
                tvBalanceHint.text = "剩余：￥${balance}"
                makeGone(groupRecharge)
                makeVisible(ivPayBalanceSelect)
                itemPayBalance.setOnClickListener {
                    payMethod = "BALANCE_PAY"
                    resetPayIcons()
                    ivPayBalanceSelect.setImageResource(R.drawable.ic_shop_cart_selected)
                    tvCoffeeBean.text = orderPreview?.balancePayCoffeeBean.toString()
                }
            }
            // Syncs the reward text with whatever payMethod ended up as after the branch above.
            if (payMethod == "BALANCE_PAY")
                tvCoffeeBean.text = orderPreview?.balancePayCoffeeBean.toString()
            else
                tvCoffeeBean.text = orderPreview?.otherPayCoffeeBean.toString()
        }
        statusView.setOnRetryClickListener {
            // When delivering, the preview is not retried until an address with an area has been
            // chosen.
            if (sendMethod == 2 && (shopViewModel.storeInfo.value == null || shopViewModel.storeInfo.value!!.area == null)) {
                showToast("未选择配送地址")
                return@setOnRetryClickListener
            }
            if (!isBuyNow) shopViewModel.previewOrder(this, cartList, couponId)
            else shopViewModel.previewBuyNowOrder(this, cartList, couponId)
        }
        loadPreview()
    }

    /**
     * Writes the store straight to the views without going through the view model, so later
     * storeInfo or store emissions overwrite it.
     */
    @Subscribe
    fun updateCurrentStore(store: StoreEvent) {
        tvName.text = store.store.name
        tvAddress.text = store.store.address
        tvMobile.text = store.store.call
    }

    /**
     * The loading state lasts until bindOrderPreview calls showContent or the observer shows the
     * error.
     */
    private fun loadPreview() {
        statusView.showLoading()
        if (!isBuyNow) {
            shopViewModel.previewOrder(this, cartList, couponId)
        } else {
            shopViewModel.previewBuyNowOrder(this, cartList, couponId)
        }
    }

    private fun resetPayIcons() {
        ivPayAliSelect.setImageResource(R.drawable.ic_shop_cart_unselect)
        ivPayWxSelect.setImageResource(R.drawable.ic_shop_cart_unselect)
        ivPayBalanceSelect.setImageResource(R.drawable.ic_shop_cart_unselect)
    }

    private fun submitOrder() {
        if (!isBuyNow) {
            shopViewModel.createOrder(cartList, couponId)
        } else {
            shopViewModel.createBuyNowOrder(cartList, couponId)
        }
    }

    /**
     * Cancelling a payment leaves the order created and sends the user to its detail page.
     */
    @Subscribe
    fun cancelPay(cancelPayEvent: CancelPayEvent) {
        ShopOrderDetailActivity.start(this, orderId)
        finish()
    }

    /**
     * Posting the same value also runs bindOrderPreview again with unchanged data.
     */
    @Subscribe
    fun rechargeSuccess(updateUserInfoEvent: UpdateUserInfoEvent) {
        // Re-emit the current preview so the balance gets reloaded
        shopViewModel.orderPreview.postValue(shopViewModel.orderPreview.value)
    }

    override fun onPayFailed() {
        ShopOrderDetailActivity.start(this, orderId)
        finish()
    }

    /**
     * Posts cart, order and user-info refreshes before leaving for the order list.
     */
    override fun onPaySuccess(orderNo: String) {
        CartRefreshEvent().post()
        OrderRefreshEvent().post()
        UpdateUserInfoEvent().post()
        ShopOrderListActivity.start(this)
        showToast("支付成功")
        finish()
    }

    /**
     * Setting storeInfo fires its observer, which updates the contact views and lets a delivery
     * retry pass its area check.
     */
    @Subscribe
    fun choiceAddressEvent(choiceAddressEvent: StoreInfoEvent) {
        selectedAddress = choiceAddressEvent.store
        shopViewModel.storeInfo.value = selectedAddress
    }

    /**
     * Called only from the orderPreview observer, after a null preview has already been filtered
     * out there.
     */
    private fun bindOrderPreview(it: OrderPreviewBean?) {
        statusView.showContent()
        if (it == null) {
            return
        }
        orderPreview = it
        // Later previews reflect a coupon already applied, so the list is captured once to keep
        // every coupon selectable.
        if (coupons == null) {
            coupons = it.couponLists!!
        }
        tvPackagePrice.text = String.format(Locale.CHINA, "¥%.2f", it.packageFee.toFloat())
        tvSendPrice.text = String.format(Locale.CHINA, "¥%.2f", it.logisticsFee.toFloat())
        tvOrderPrice.text = String.format(Locale.CHINA, "¥%.2f", it.realPrice.toFloat())
        // Package and delivery fee rows are hidden when their fee is zero or negative.
        if (it.packageFee <= 0)
            makeGone(groupPackagePrice)
        else
            makeVisible(groupPackagePrice)
        if (it.logisticsFee <= 0)
            makeGone(groupDeliverPrice)
        else
            makeVisible(groupDeliverPrice)
        // When nothing is left to pay, only the balance option stays visible.
        if (it.realPrice <= 0) {
            makeGone(groupWxPay)
            makeGone(groupAliPay)
        } else {
            makeVisible(groupWxPay)
            makeVisible(groupAliPay)
        }


        // A chosen coupon shows its name and its discount divided by 10, so 80 shows as 8折,
        // followed by the amount deducted. Otherwise the label shows the usable coupon count or a
        // none-available message.
        if (selectedCoupon != null && selectedCoupon!!.isChoose) {
            tvCoupon.text = SpanTextBuilder().apply {
                append(
                    selectedCoupon?.name.toString(),
                    textColor = app.util.getColor(R.color.colorText66)
                )
                append("${(selectedCoupon?.discount!!.div(10))}折 -¥${it.discountMoney}")
            }.build()
        } else if (it.canUseCouponNum > 0) {
            tvCoupon.text = SpanTextBuilder().apply {
                append("共 ")
                append(
                    shopViewModel.orderPreview.value?.canUseCouponNum.toString(),
                    textColor = getColorCompat(R.color.colorTextB54A20)
                )
                append(" 张可用")
            }.build()
        } else tvCoupon.text = "暂无可用优惠券"
        // Coupon types 0 and 3 combine with the member card discount, while type 1 and any preview
        // with use false show a not-combinable label. groupCardDiscount visibility is only changed
        // when no coupon is chosen.
        if (selectedCoupon != null && selectedCoupon!!.isChoose) {
            if (it.use && (selectedCoupon?.type == 0 || selectedCoupon?.type == 3)) {
                tvCardDiscount.text = "${it.memberDiscount?.discount!! * 10}折 -¥${it.memberDiscount?.memberCardDiscountMoney}"
            }else if (it.use && selectedCoupon?.type == 1){
                tvCardDiscount.text = SpanTextBuilder().apply {
                    append("不可与折扣券共享", textColor = app.util.getColor(R.color.colorText66))
                }.build()
            } else if (!it.use)
                tvCardDiscount.text = SpanTextBuilder().apply {
                    append(
                        "不可与折扣券共享",
                        textColor = app.util.getColor(R.color.colorText66)
                    )
                }.build()
        } else if (it.use) {
            makeVisible(groupCardDiscount)
            // The card discount is multiplied by 10 for display and shown with its deducted
            // amount.
            tvCardDiscount.text =
                "${it.memberDiscount?.discount?.times(10)}折 -¥${it.memberDiscount?.memberCardDiscountMoney}"
        } else makeGone(groupCardDiscount)
    }

    @Subscribe
    fun inputPayPwdEvent(event: PasswordEvent) {
        // An empty password counts as the user backing out. Refreshes are still posted because the
        // order was already created.
        if (!TextUtils.isEmpty(event.password)) {
            payViewModel.pay(this, orderId, "BALANCE_PAY", event.password, this)
        } else {
            CartRefreshEvent().post()
            OrderRefreshEvent().post()
            UpdateUserInfoEvent().post()
            showToast("取消支付")
            finish()
        }
    }

    /**
     * Applies or clears the coupon, then requests a new preview from the same endpoint that was
     * used at start. No loading state is shown.
     */
    @Subscribe
    fun choiceCouponEvent(couponBean: OrderPreviewCouponBean) {
        selectedCoupon = couponBean
        if (!couponBean.isChoose) {
            couponId = ""
        } else {
            couponId = couponBean.id.toString()
        }
        if (!isBuyNow) shopViewModel.previewOrder(this, cartList, couponId)
        else shopViewModel.previewBuyNowOrder(this, cartList, couponId)
    }


    /**
     * The extra keys must match the BindKey names on the fields above for the values to arrive.
     */
    companion object Launcher {
        fun start(context: Context, sendMethod: Int, cartList: ArrayList<ShopCartBean>, isBuyNow: Boolean) {
            val intent = Intent(context, ShopSubmitOrderActivity::class.java).apply {
                putExtra("CART_LIST", cartList)
                putExtra("SEND_METHOD", sendMethod)
                putExtra("IS_BUY_NOW", isBuyNow)
            }
            context.startActivity(intent)
        }

    }
}
