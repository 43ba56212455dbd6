/*
 * Binds one sale-coupon record into a list row. The coupon's type code picks the value text, name
 * line, type label and background, and its state code adds a used or disabled badge. Tapping the
 * enter button closes the hosting activity and posts an int event. Tapping the description fetches
 * coupon metadata on first use, caches it on the record and passes it to showUsageRules.
 * showUsageRules joins the product or category names and the shop names into a spannable and shows
 * it in an OK dialog.
 */
package ticket.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import app.api.CouponApi
import app.event.IntValueEvent
import app.net.QcbApiClient
import app.resource.ResourceIds as ResIds
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.DateUtils
import app.util.LoadingTransformers
import app.util.buildSpannable
import app.util.getDimenPx
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import app.base.BaseActivity
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.CouponDetailBean
import cn.com.mimenix.bean.SaleCouponBean

class CouponTicketItem : BaseRecyclerAdapter<SaleCouponBean>() {

    @SuppressLint("SetTextI18n")
    override fun bind(holder: ViewHolder, data: SaleCouponBean) {
        val parent = holder.itemView
        val tvCouponValue = parent.findViewById<TextView>(ResIds.tvCouponTicketValue)
        // This discount-based value text is the default; types 0, 1 and 3 overwrite it, so it
        // stays only for other type codes.
        val couponPriceBuilder = SpanTextBuilder()
            .append("¥ ", textSize = 12)
            .append("${data.discount}", textSize = 31)
        tvCouponValue.text = couponPriceBuilder.build()
        val tvCouponTicketType = parent.findViewById<TextView>(ResIds.tvCouponTicketType)
        // The when's result becomes the type label, while each branch also sets the value, name
        // and background. For other codes the label is empty and the name and background are not
        // set here.
        tvCouponTicketType.text = when (data.type) {
            0 -> {
                parent.findViewById<TextView>(ResIds.tvCouponTicketValue).text = SpanTextBuilder()
                    .append("¥ ", textSize = 12)
                    .append(data.money.toInt().toString(), textSize = 40)
                    .build()
                parent.findViewById<TextView>(ResIds.tvCouponTicketName).text =
                    "满${data.applyMoney}元可用"
                parent.findViewById<ImageView>(ResIds.ivCouponTicketBg)
                    .setImageResource(R.drawable.bg_ticket_reduce)
                "满减券"
            }

            1 -> {
                parent.findViewById<TextView>(ResIds.tvCouponTicketName).text = data.name
                parent.findViewById<TextView>(ResIds.tvCouponTicketValue).text = SpanTextBuilder()
                    .append("${data.discount / 10f}", textSize = 40)
                    .append("\t折", textSize = 12)
                    .build()
                parent.findViewById<TextView>(ResIds.tvCouponTicketType).text = "折扣券"
                parent.findViewById<ImageView>(ResIds.ivCouponTicketBg)
                    .setImageResource(R.drawable.bg_ticket_discount)
                "折扣券"
            }

            3 -> {
                parent.findViewById<TextView>(ResIds.tvCouponTicketValue).text = SpanTextBuilder()
                    .append("1", textSize = 40)
                    .append("杯", textSize = 12)
                    .build()
                parent.findViewById<TextView>(ResIds.tvCouponTicketName).text = data.name
                parent.findViewById<ImageView>(ResIds.ivCouponTicketBg)
                    .setImageResource(R.drawable.bg_ticket_free)
                "免费券"
            }

            else -> ""
        }

        val icUseState = parent.findViewById<ImageView>(ResIds.icUseState)
        // The badge is hidden first so that a state-0 row shows none, even if an earlier bind of
        // this view made it visible.
        icUseState.makeGone()
        if (data.state != 0) {
            parent.findViewById<ImageView>(ResIds.icUseState).makeVisible()
            // State 1 gets the used badge; every other nonzero state gets the disabled badge.
            if (data.state == 1) {
                parent.findViewById<ImageView>(ResIds.icUseState).setImageResource(R.drawable.ic_ticket_used)
            } else {
                parent.findViewById<ImageView>(ResIds.icUseState).setImageResource(R.drawable.ic_ticket_disable)
            }
            // Any nonzero state also swaps the type-specific background for the disabled one.
            parent.findViewById<ImageView>(ResIds.ivCouponTicketBg)
                .setImageResource(R.drawable.bg_ticket_disable)
            val layoutParams = parent.findViewById<ImageView>(ResIds.ivCouponTicketBg).layoutParams as ConstraintLayout.LayoutParams
            // Only rows with a nonzero state get new margins: position 0 gets 15 above and below,
            // other rows get 15 below only.
            if (holder.position == 0) {
                layoutParams.setMargins(0, getDimenPx(15), 0, getDimenPx(15))
            } else {
                layoutParams.setMargins(0, 0, 0, getDimenPx(15))
            }
        }
        //使用条件
        parent.findViewById<TextView>(ResIds.tvCouponCondition).text = "使用条件：消费满${data.applyMoney}元可用"
        // The validity range is both dates formatted by DateUtils.formatDotDate and joined with a
        // hyphen.
        parent.findViewById<TextView>(ResIds.tvCouponTicketTime).text =
                "有效时间：" +
                        DateUtils.formatDotDate(data.holdStartDate) +
                        "-" +
                        DateUtils.formatDotDate(data.holdExpireDate)

        // The activity is finished only when the context is a BaseActivity, but the
        // IntValueEvent(2) is registered in either case.
        parent.findViewById<TextView>(ResIds.btCouponTicketEnter).setOnClickListener {
            val context = holder.mContext
            if (context is BaseActivity) {
                context.finish()
            }

            IntValueEvent(2).register()
        }

        // Receives the coupon details loaded on demand and shows the usage rules
        val liveData = MutableLiveData<CouponDetailBean>()

        parent.findViewById<TextView>(ResIds.tvCouponTicketDesc).setOnClickListener {
            // Details cached on the record from an earlier tap are reused, so later taps make no
            // request.
            if (data.couponDetailBean != null) {
                showUsageRules(data.couponDetailBean!!, holder)
            } else {
                val context = holder.mContext
                if (context is BaseActivity) {
                    // The observer is attached only while a request is pending and is removed once
                    // the detail arrives.
                    liveData.removeObservers(context)
                    // Removing existing observers before observing keeps repeated taps from
                    // stacking several observers on the same LiveData.
                    liveData.observe(context, {
                        // The observer detaches itself on the first value, stores the detail on
                        // the record, then shows the rules.
                        liveData.removeObservers(context)
                        data.couponDetailBean = it
                        showUsageRules(data.couponDetailBean!!, holder)
                    })
                    // The request is added to the activity's disposables and shows a loading
                    // indicator. On success the first list element is posted to liveData. On error
                    // the stack trace is printed and no dialog appears.
                    context.addDispose(
                        QcbApiClient.getService(CouponApi::class.java)
                            .getCouponMetadata(data.couponId.toString())
                            .compose(LoadingTransformers.instance.unwrapBean())
                            .compose(LoadingTransformers.instance.loading(holder.mContext, true))
                            .subscribe({
                                run {
                                    liveData.value = it[0]
                                }
                            }, { it.printStackTrace() }))
                }
            }
        }
    }

    /**
     * When limitProduct is 1 it lists product names, otherwise category names, separated by
     * full-width commas, for example A, B, C become "A，B，C". A null list leaves the text empty.
     */
    private fun showUsageRules(it: CouponDetailBean, holder: ViewHolder) {
        var productList = StringBuilder()
        var shopList = StringBuilder()

        if (it.limitProduct == 1) {
            it.limtProducts?.apply {
                forEachIndexed { index, productsBean ->
                    if (index < this.size - 1) {
                        productList.append("${productsBean.name}，")
                    } else {
                        productList.append(productsBean.name)
                    }
                }
            }
        }else{
            it.limtCategorys?.apply {
                forEachIndexed { index, productsBean ->
                    if (index < this.size - 1) {
                        productList.append("${productsBean.name}，")
                    } else {
                        productList.append(productsBean.name)
                    }
                }
            }
        }

        // When limitShop is 1 shop names are joined the same way; otherwise the fixed general text
        // is used.
        if (it.limitShop == 1) {
            it.limtShops?.apply {
                forEachIndexed { index, productsBean ->
                    if (index < this.size - 1) {
                        shopList.append("${productsBean.name}，")
                    } else {
                        shopList.append(productsBean.name)
                    }
                }
            }
        } else {
            shopList.append("通用")
        }

        // Each label is paired with its value; product and shop values end with a blank line so
        // the sections are separated.
        val rules = buildSpannable(
            "适用产品范围：" to "$productList\n\n",
            "适用门店范围：" to "$shopList\n\n",
            "备注：" to "${it.remark}"
        )

        (holder.mContext as? AppCompatActivity)?.apply {
            // The dialog is shown only when the context is an AppCompatActivity. Its OK action is
            // an empty lambda, so tapping it does nothing beyond what the dialog itself does.
            DialogManager.instance.showFragmentDialogWithOk(
                supportFragmentManager,
                "使用须知",
                rules,
                null,
                "知道了",
                {})
        }
    }

    /**
     * Every position uses the same coupon ticket layout.
     */
    override fun getLayoutId(position: Int) = R.layout.item_coupon_ticket
}
