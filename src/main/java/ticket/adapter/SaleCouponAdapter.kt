/*
 * Shows sellable coffee coupons as selectable rows and opens a usage-rules dialog on demand.
 * Selection lives on each SaleCouponBean: tapping the check icon flips isChoose, adjusts buyCount,
 * updates the row's views directly and then tells selectListener. Tapping the description uses the
 * CouponDetailBean cached on the bean if one is there. Otherwise it fetches the detail through
 * CouponApi and passes it through a per-row MutableLiveData observed by the hosting BaseActivity.
 * That observer caches the detail on the bean and then calls showRuleDialog, which builds the
 * product, shop and remark text.
 */
package ticket.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.base.BaseActivity
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.api.CouponApi
import app.net.QcbApiClient
import app.util.DateUtils
import app.util.LoadingTransformers
import app.util.buildSpannable
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.CouponDetailBean
import cn.com.mimenix.bean.SaleCouponBean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlin.Function0
import io.reactivex.functions.Consumer
import app.coffee.ticket.CoffeeTicketStoreFragment.OnSelectedListener

/**
 * 咖啡券
 */
class SaleCouponAdapter(
    private val multiSelect: Boolean,
    private val selectListener: OnSelectedListener?
) :
    BaseRecyclerAdapter<SaleCouponBean>() {

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.item_coffee_ticket_give
    }

    override fun bind(holder: ViewHolder, data: SaleCouponBean) {
        val itemView = holder.itemView

        // A new LiveData and observer are made on each bind, so a response only reaches the row
        // that asked for it; LiveData delivers it only while the activity is at least started, so
        // a reply during a pause shows the dialog on resume.
        val detailLiveData = MutableLiveData<CouponDetailBean>()
        val detailObserver = object : Observer<CouponDetailBean> {
            override fun onChanged(bean: CouponDetailBean) {
                // Detaching first means one value opens the dialog once; a later tap registers the
                // observer again, and by then the cached bean skips the fetch.
                detailLiveData.removeObserver(this)
                data.couponDetailBean = bean
                showRuleDialog(data.couponDetailBean!!, holder)
            }
        }

        itemView.findViewById<TextView>(R.id.tvCouponCoffeeDesc).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (data.couponDetailBean != null) {
                    showRuleDialog(data.couponDetailBean!!, holder)
                } else {
                    // Without a BaseActivity context there is no lifecycle owner or disposable
                    // holder, so an uncached tap does nothing.
                    if (holder.mContext is BaseActivity) {
                        // The observer is attached before the request starts, so the reply cannot
                        // arrive with no one listening.
                        detailLiveData.observe(holder.mContext as BaseActivity, detailObserver)

                        val disposable =
                            QcbApiClient.getService(CouponApi::class.java)
                                .getCouponMetadata(data.couponId.toString())
                                .compose(LoadingTransformers.unwrapBean())
                                .compose(LoadingTransformers.loading(holder.mContext, true))
                                .subscribe(Consumer<List<CouponDetailBean>> {
                                    // Only the first element of the returned list is used as this
                                    // coupon's detail.
                                    detailLiveData.setValue(it[0])
                                }, StackTraceConsumer)

                        // The subscription is handed to the activity so it can be disposed of with
                        // that screen.
                        holder.mContext.addDispose(disposable)
                    }

                }
            }
        })

        // Every coupon shows the value "1", with the unit text appended at size 12.
        itemView.findViewById<TextView>(R.id.tvCouponCoffeeValue).setText(SpanTextBuilder().apply {
            append("1"); append("杯", textSize = 12)
        }.build())

        itemView.findViewById<TextView>(R.id.tvCouponCoffeeName)!!.text = data.name
        // The validity line is start and expiry dates, each formatted by DateUtils.formatDotDate,
        // joined by a hyphen.
        itemView.findViewById<TextView>(R.id.tvCouponCoffeeTime)!!.text =
            "有效时间:" + DateUtils.formatDotDate(data.holdStartDate) + "-" + DateUtils.formatDotDate(
                data.holdExpireDate
            )

        // Rows are recycled, so both branches set visibility and icon; a reused view would
        // otherwise keep the previous item's selection look.
        if (data.isChoose) {
            itemView.findViewById<TextView>(R.id.tvHasChoose).makeVisible()
            itemView.findViewById<ImageView>(R.id.ivChoose).setImageResource(R.drawable.ic_shop_cart_selected)
        } else {
            itemView.findViewById<TextView>(R.id.tvHasChoose).makeGone()
            itemView.findViewById<ImageView>(R.id.ivChoose).setImageResource(R.drawable.ic_shop_cart_unselect)
        }

        // The toggle changes the bean and this row's views in place without notifying the adapter,
        // so the bean stays the source of truth.
        itemView.findViewById<ImageView>(R.id.ivChoose).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (data.isChoose) {
                    data.isChoose = false
                    itemView.findViewById<TextView>(R.id.tvHasChoose).makeGone()
                    itemView.findViewById<ImageView>(R.id.ivChoose)
                        .setImageResource(R.drawable.ic_shop_cart_unselect)
                    // Deselecting lowers buyCount but never below zero: 3 becomes 2, while 0 stays
                    // 0; selecting always adds one, so 0 becomes 1.
                    if (data.buyCount > 0) {
                        data.buyCount--
                    }
                    data.buyCount = data.buyCount
                } else {
                    data.isChoose = true
                    itemView.findViewById<TextView>(R.id.tvHasChoose).makeVisible()
                    itemView.findViewById<ImageView>(R.id.ivChoose)
                        .setImageResource(R.drawable.ic_shop_cart_selected)
                    data.buyCount++
                }

                // Called after every toggle in either direction, always with the constructor's
                // multiSelect flag.
                selectListener?.onSelected(multiSelect)
            }
        })
    }

    /**
     * Builds three labelled sections (product scope, shop scope, remark) and shows them in an
     * OK-only dialog.
     */
    private fun showRuleDialog(
        data: CouponDetailBean,
        holder: ViewHolder
    ) {
        var productStr = StringBuilder()
        var shopStr = StringBuilder()
        // With limitProduct 1 the section lists product names; any other value lists category
        // names instead. Names are joined with a full-width comma and no trailing one, so [A, B,
        // C] gives "A，B，C", and a null list leaves the section empty.
        if (data.limitProduct == 1) {//限制产品
            data.limtProducts?.forEachIndexed { index, limtProductsBean ->
                if (index < data.limtProducts?.size!! - 1) {
                    productStr.append("${limtProductsBean.name}，")
                } else {
                    productStr.append("${limtProductsBean.name}")
                }
            }

        } else {
            data.limtCategorys?.forEachIndexed { index, limtCategoryBean ->
                if (index < data.limtCategorys?.size!! - 1) {
                    productStr.append("${limtCategoryBean.name}，")
                } else {
                    productStr.append("${limtCategoryBean.name}")
                }
            }
        }

        // With limitShop 1 the shop names are joined the same way; otherwise a fixed all-shops
        // label is used.
        if (data.limitShop == 1) {//限制门店
            data.limtShops?.forEachIndexed { index, limtShopBean ->
                if (index < data.limtShops?.size!! - 1) {
                    shopStr.append("${limtShopBean.name}，")
                } else {
                    shopStr.append("${limtShopBean.name}")
                }
            }
        } else {
            shopStr.append("通用")
        }

        // Each pair is a label and its value; the first two values end in a blank line to separate
        // the sections.
        var spannable = buildSpannable(
            "适用产品范围：" to "$productStr\n\n",
            "适用门店范围：" to "$shopStr\n\n",
            "备注：" to data.remark.toString()
        )

        // The dialog needs supportFragmentManager, so it is shown only when the row's context is
        // an AppCompatActivity.
        if (holder.mContext is AppCompatActivity) {
            DialogManager.showFragmentDialogWithOk(
                holder.mContext.supportFragmentManager,
                "使用须知",
                spannable,
                okText = "知道了",
                okClick = EmptyAction
            )
        }
    }

    /**
     * Passed as okClick so that pressing OK runs no extra action.
     */
    object EmptyAction: Function0<Unit> {
        override fun invoke() {
        }

    }
}
