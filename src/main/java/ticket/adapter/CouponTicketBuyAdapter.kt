/*
 * Binds each purchasable coupon row in a recycler list: validity text, a one-cup value, name,
 * price and a quantity stepper, plus a usage-rules dialog opened by tapping the description. The
 * tap goes through BuyClickListener, which reuses item.couponDetailBean when set and otherwise
 * fetches details via CouponApi, posting the first result into a per-row MutableLiveData. The
 * observer registered in bind caches that result on the item and calls showRuleDialog. Quantity
 * changes are written to item.buyCount and reported to the callback.
 */
package ticket.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.CouponDetailBean
import cn.com.mimenix.bean.ShopExchangeBean
import cn.com.mimenix.ui.widget.AddReduceCountView
import app.resource.ResourceIds as ResIds
import app.base.BaseActivity
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.api.CouponApi
import app.net.ApiClient
import app.coffee.ticket.CoffeeTicketStoreFragment.OnSelectedListener
import app.util.DateUtils
import app.util.LoadingTransformers
import app.util.buildSpannable
import app.util.span.SpanTextBuilder
import io.reactivex.functions.Consumer

class CouponTicketBuyAdapter constructor(
    private val callback: OnSelectedListener?
) : BaseRecyclerAdapter<ShopExchangeBean>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.item_coffee_ticket_buy

    override fun bind(holder: ViewHolder, item: ShopExchangeBean) {
        val root = holder.itemView

        val liveData = MutableLiveData<CouponDetailBean>()
        // The row needs a BaseActivity context, since the LiveData is observed against its
        // lifecycle.
        val activity = holder.mContext as BaseActivity
        (root.getTag(ResIds.tvCouponCoffeeDesc) as? MutableLiveData<*>)?.removeObservers(activity)
        // A recycled view still carries the previous bind's LiveData under this tag; its observers
        // are removed first so only the current item reacts to a fetch, and the new LiveData is
        // stored for the next rebind.
        root.setTag(ResIds.tvCouponCoffeeDesc, liveData)
        liveData.observe(activity, object : Observer<CouponDetailBean> {
            override fun onChanged(t: CouponDetailBean?) {
                item.couponDetailBean = t
                // The detail is cached on the item before the dialog shows, so later clicks skip
                // the network.
                showRuleDialog(item.couponDetailBean!!, holder)
            }
        })

        root.findViewById<TextView>(ResIds.tvCouponCoffeeDesc)
            .setOnClickListener(BuyClickListener(liveData, this, holder, item))

        val coupon = item.coupon
        // With holdType 1 the tip shows holdStartDate to holdExpireDate as a date range; otherwise
        // it shows relative validity built from the hold-day fields.
        if (coupon?.holdType == 1) {
            root.findViewById<TextView>(ResIds.tvCouponTicketTips).text =
                DateUtils.formatDashDate(coupon.holdStartDate) +
                        "至" +
                        DateUtils.formatDashDate(coupon.holdExpireDate) + "可用"
        } else {
            when {
                // A minHoldDays below 1 selects the same-day text, 1 or more the next-day text;
                // both end with maxHoldDays, e.g. min 0, max 7 gives the same-day text ending in
                // 7.
                coupon?.minHoldDays!! < 1 -> {
                    root.findViewById<TextView>(ResIds.tvCouponTicketTips).text =
                        "购买后当日可用，有效天数" + coupon?.maxHoldDays.toString()
                }
                else -> {
                    root.findViewById<TextView>(ResIds.tvCouponTicketTips).text =
                        "购买后1日可用，有效天数" + coupon?.maxHoldDays.toString()
                }
            }
        }

        root.findViewById<TextView>(ResIds.tvCouponCoffeeValue).text =
            SpanTextBuilder().apply {
                append("1")
                append("杯", textSize = 12)
            }.build()
        root.findViewById<TextView>(ResIds.tvCouponCoffeeName).text = coupon?.name
        // The stepper starts from the item's stored count, so a rebind restores each row's
        // quantity.
        root.findViewById<AddReduceCountView>(ResIds.btTicketAdd).setCount(item.buyCount)
        root.findViewById<AddReduceCountView>(ResIds.btTicketAdd)
            .countChangeListener = object : AddReduceCountView.OnCountChangeListener {
                override fun onCountChanged(count: Int, userOp: Boolean) {
                    item.buyCount = count
                    callback?.onSelected(true)
                }
            }
        root.findViewById<TextView>(ResIds.tvCouponCoffeePrice).text =
            SpanTextBuilder().apply {
                // The price is stored in hundredths, e.g. 1250 shows as ¥12.5.
                append("¥" + (item.price.toFloat()) / 100)
            }.build()
    }

    /** Shows the usage rules, loading the coupon details first when they are not cached yet. */
    class BuyClickListener constructor(
        private val liveData: MutableLiveData<CouponDetailBean>,
        private val adapter: CouponTicketBuyAdapter,
        private val holder: ViewHolder,
        private val item: ShopExchangeBean
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            if (null != item.couponDetailBean) {
                adapter.showRuleDialog(item.couponDetailBean!!, holder)
                return
            }

            val activity = holder.mContext
            if (activity is BaseActivity) {
                val api = ApiClient.getService(CouponApi::class.java)
                // The response is unwrapped and passed through the activity's loading transformer;
                // only element 0 is posted, and errors just go to ErrorLogger.
                val dispose = api
                    .getCouponMetadata(item.coupon?.id.toString())
                    .compose(LoadingTransformers.unwrapBean())
                    .compose(LoadingTransformers.loading(activity, true))
                    .subscribe(Consumer { liveData.value = it[0] }, ErrorLogger)
                // The subscription is handed to the activity to be disposed there.
                activity.addDispose(dispose)
            }
        }

    }

    /**
     * Product scope lists product names when limitProduct is 1, else category names; shop scope
     * lists shop names when limitShop is 1, else a generic label. Names are joined with a
     * full-width comma and none after the last, e.g. A, B, C gives A，B，C.
     */
    private fun showRuleDialog(bean: CouponDetailBean, holder: ViewHolder) {
        val ruleProduct = StringBuilder()
        val ruleShop = StringBuilder()

        if (bean.limitProduct == 1) {
            bean.limtProducts?.forEachIndexed { index, product ->
                when {
                    index < bean.limtProducts!!.size - 1 -> ruleProduct.append(product.name + "，")
                    else -> ruleProduct.append(product.name.toString())
                }
            }
        } else {
            bean.limtCategorys?.forEachIndexed { index, category ->
                when {
                    index < bean.limtCategorys!!.size - 1 -> ruleProduct.append(category.name + "，")
                    else -> ruleProduct.append(category.name.toString())
                }
            }
        }
        if (bean.limitShop == 1) {
            bean.limtShops?.forEachIndexed { index, shop ->
                when {
                    index < bean.limtShops!!.size - 1 -> ruleShop.append(shop.name + "，")
                    else -> ruleShop.append(shop.name.toString())
                }
            }
        } else {
            ruleShop.append("通用")
        }

        val rule = buildSpannable(
            "适用产品范围：" to ruleProduct.toString() + "\n\n",
            "适用门店范围：" to ruleShop.toString() + "\n\n",
            "备注：" to bean.remark.toString()
        )
        val context = holder.mContext
        // Showing the dialog needs a fragment manager, so nothing appears unless the context is an
        // AppCompatActivity.
        if (context is AppCompatActivity) {
            val manager = context.supportFragmentManager
            DialogManager.showFragmentDialogWithOk(manager, "使用须知", rule, okText = "知道了", okClick = NoopAction)
        }
    }

}

/** Confirm action of the rules dialog; closing the dialog needs nothing else. */
internal object NoopAction : Function0<Unit> {
    override fun invoke() {
    }
}
