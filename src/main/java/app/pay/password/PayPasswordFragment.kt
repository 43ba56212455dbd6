/*
 * Collects a payment password and, depending on the ENTER_TYPE passed in, either hands it back
 * through a PasswordEvent or submits an order itself. start packs its arguments into a
 * CommonFragmentActivity builder under keys that match the @BindKey fields. The password view
 * keeps payPassword current on every change, and the commit button first checks its length and
 * then dispatches by enterType. COFFEE_TICKET_ORDER and SHOP_BUY hand the password on and close,
 * LOVE_SHOP_BUY buys coupons and then pays the order from balance, and any other type exchanges
 * goods. A back press cancels only for SHOP_BUY and SHOP_EXCHANGE.
 */
package app.pay.password

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.collection.ArrayMap
import app.base.BaseFragment
import app.event.LoveShopBuySuccessEvent
import app.event.OrderRefreshEvent
import app.event.PasswordEvent
import app.event.PayCancelEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.OrderApi
import app.util.DisplayUtil
import app.util.LoadingTransformers
import app.util.ToastUtils
import cn.com.mimenix.R
import cn.com.mimenix.base.CommonFragmentActivity
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.bean.LoveShopListBean
import cn.com.mimenix.bean.PayResultBen
import cn.com.mimenix.ui.widget.VerificationCodeView
import cn.com.mimenix.util.parse.BindKey
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_input_pay_pwd.*

class PayPasswordFragment : BaseFragment() {

    // Quantity sent as num by submitExchange.
    @BindKey(value = "EXCHANGE_COUNT")
    var exchangeCount: Int = 0

    // Read only by submitLoveShopBuy, so it must be bound before a LOVE_SHOP_BUY commit.
    @BindKey(value = "LOVE_SHOP_BEAN")
    lateinit var loveShopListBean: LoveShopListBean

    @BindKey(value = "EXCHANGE_GOODS_ID")
    var exchangeGoodsId = ""

    @BindKey(value = "ENTER_TYPE")
    private var enterType = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_input_pay_pwd
    }

    companion object {
        /**
         * Every nullable argument is forced with !!, so a null for any of them, including the
         * default null bean, throws NullPointerException before the screen starts.
         */
        fun start(context: Context, exchangeCount: Int? = 0, goodsId: String? = "",
                  enterType: String? = "", bean: LoveShopListBean? = null) {
            val builder = CommonFragmentActivity.newBuilder(context)
            builder.setFragment(PayPasswordFragment::class.java)
            builder.putInt("EXCHANGE_COUNT", exchangeCount!!)
            builder.putString("EXCHANGE_GOODS_ID", goodsId!!)
            builder.putSerializable("LOVE_SHOP_BEAN", bean!!)
            builder.putString("ENTER_TYPE", enterType!!)
            builder.start()
        }
    }

    // Latest content of the password boxes; it stays empty until the user types.
    private var payPassword = ""

    override fun initView() {
        toolbar.apply {
            initStatusBarWhite(this)
            setActionBack(R.drawable.ic_toolbar_close) {
                activity?.onBackPressed()
            }
        }
        // Keeps the soft keyboard shown so the password can be typed at once.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // SHOP_EXCHANGE registers a PasswordEvent without a password, SHOP_BUY shows a cancel
        // toast and posts PayCancelEvent, and any other type sends nothing.
        ContainerActivity.setBackPressedListener(object : ContainerActivity.OnBackPressedListener {
            override fun onActivityBackPressed() {
                if (enterType == "SHOP_EXCHANGE") {
                    PasswordEvent().register()
                }
                if (enterType == "SHOP_BUY") {
                    ToastUtils.instance.show("用户取消支付")
                    PayCancelEvent().post()
                }
            }
        })
        // Each box is a sixth of the screen width less 260, using integer division; for example, a
        // width of 1080 gives (1080 - 260) / 6 = 136.
        val itemWidth = (DisplayUtil.getScreenWidth(context!!) - 120 - 80 - 60) / 6
        pwdView.setmEtWidth(itemWidth)
        // Swaps the box background between the focused and unfocused selectors.
        pwdView.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, b: Boolean) {
                if (b) {
                    pwdView.setmEtTextBg(R.drawable.selector_bg_login_code_focused)
                } else {
                    pwdView.setmEtTextBg(R.drawable.selector_bg_login_code_unfocus)
                }
            }
        })
        pwdView.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onTextChange(view: View?, content: String?) { payPassword = content ?: "" }
            // payPassword follows the boxes, so an edit after they were filled is not submitted stale.
            override fun onCodeFinish(view: View?, content: String?) {
                // A null content here throws, because of the !! on it.
                payPassword = content!!
            }
        })
        btCommit.setOnClickListener {
            // A password shorter than six characters is rejected with a prompt: "12345" fails,
            // while "123456" or anything longer goes on.
            if (TextUtils.isEmpty(payPassword) || payPassword.length < 6) {
                showToast("请输入支付密码")
            } else {
                // For these two types no request is made here: the password is passed on through
                // PasswordEvent.register and the screen closes.
                if (enterType == "COFFEE_TICKET_ORDER" || enterType == "SHOP_BUY") {
                    PasswordEvent(payPassword).register()
                    activity?.finish()
                } else {
                    if (enterType == "LOVE_SHOP_BUY") {
                        submitLoveShopBuy()
                    } else {
                        submitExchange()
                    }
                }
            }
        }
    }

    // Two chained requests run here: buyCoupon creates an order from the bean's goods id, buy
    // count and ngo id, and that order's orderId is then paid from balance with the entered
    // password. On success it posts purchase and order-refresh events and closes the screen.
    private fun submitLoveShopBuy() {
        val dataMap = ArrayMap<String, Any>()
        val dMap = ArrayMap<String, Any>().apply {
            put("goodsId", loveShopListBean.id)
            put("num", loveShopListBean.buyCount)
        }
        // loveShopBuyCoupons holds an array with the single goods entry.
        dataMap.put("loveShopBuyCoupons", arrayOf(dMap))
        dataMap.put("ngoId", loveShopListBean.ngoId)
        val disposable = ApiClient.getService(OrderApi::class.java)
                .buyCoupon(dataMap)
                .map(ResultUnwrapper())
                .flatMap<PayResultBen> {
                    val params = ArrayMap<String, Any>()
                    params.put("orderId", it.orderId)
                    params.put("payPwd", payPassword)
                    params.put("payWay", "BALANCE_PAY")
                    return@flatMap ApiClient.getService(OrderApi::class.java)
                            .payCouponOrder(params)
                            .map(ResultUnwrapper())
                }
                .compose(LoadingTransformers.loading(context!!, true))
                .subscribe({
                    LoveShopBuySuccessEvent().post()
                    OrderRefreshEvent().post()
                    activity?.finish()

                }, LoveShopBuyErrorConsumer)
        addDispose(disposable)
    }

    // Exchanges exchangeCount of exchangeGoodsId in one request, with the password inside the
    // body; on success it shows a toast, posts an order refresh and closes.
    private fun submitExchange() {
        val dataMap = ArrayMap<String, Any>()
        val dMap = ArrayMap<String, Any>().apply {
            put("id", exchangeGoodsId)
            put("num", exchangeCount)
        }
        dataMap.put("detail", arrayOf(dMap))
        dataMap.put("payPwd", payPassword)
        val disposable = ApiClient.getService(OrderApi::class.java)
                .exchangeCoupon(dataMap)
                .map(ResultUnwrapper())
                .compose(LoadingTransformers.loading(context!!, true))
                .subscribe({
                    showToast("兑换成功")
                    OrderRefreshEvent().post()
                    activity?.finish()
                }, ExchangeErrorConsumer)
        addDispose(disposable)
    }

    override fun initData() {}

    override fun onDestroyView() {
        super.onDestroyView()

    }

    // Ignores the error, so after a failed purchase or payment this screen stays open with no
    // message from this class.
    object LoveShopBuyErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    // Ignores the error, so after a failed exchange the screen stays open and payPassword keeps
    // its value for another commit.
    object ExchangeErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }
}
