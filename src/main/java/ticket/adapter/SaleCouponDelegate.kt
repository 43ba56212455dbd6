/*
 * Binds SaleCouponBean rows into the coffee coupon item layout and shows a usage-notes dialog for
 * each coupon. Each bind creates a LiveData for the holder, stores it in liveDataByHolder and
 * observes it with the holder's activity. CouponClickListener posts fetched details to that
 * LiveData, and the observer caches them on the coupon. showUsageDialog turns the detail lists
 * into comma-joined scope text.
 */
package ticket.adapter

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.BaseActivity
import app.event.IntValueEvent
import app.event.SignalEventF
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.DateUtils
import app.util.buildSpannable
import app.util.span.SpanTextBuilder
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.CouponDetailBean
import cn.com.mimenix.bean.SaleCouponBean
import kotlinx.android.synthetic.main.item_coupon_coffee.view.*

class SaleCouponDelegate : BaseRecyclerAdapter<SaleCouponBean>() {
    // Holds one LiveData per ViewHolder. Because holders are recycled, rebinding a holder replaces
    // its entry, and the put below drops the replaced LiveData's observers.
    private val liveDataByHolder = HashMap<ViewHolder, MutableLiveData<CouponDetailBean>>()
    override fun getLayoutId(pos: Int): Int {
        return cn.com.mimenix.R.layout.item_coupon_coffee
    }

    override fun bind(holder: ViewHolder, coupon: SaleCouponBean) {
        val view = holder.itemView
        holder.apply {
            view.tvCouponCoffeeName.text = coupon.name
            view.tvCouponCoffeeValue.text =
                SpanTextBuilder().apply { append("1"); append("杯", textSize = 12) }.build()
            // The start and end dates are each formatted by DateUtils.formatDotDate and joined
            // with a hyphen.
            view.tvCouponTicketTime.text =
                "有效时间：${DateUtils.formatDotDate(
                    coupon.holdStartDate
                )}-${DateUtils.formatDotDate(coupon.holdExpireDate)}"

            //使用须知
            view.tvCouponCoffeeDesc.setOnClickListener {
                val spannable = buildSpannable(
                    "适用产品范围：" to "${coupon.name}\n\n",
                    "适用门店范围：" to "${coupon.name}\n\n",
                    "备注：" to coupon.remark.toString()
                )
                val activity = mContext
                when (activity) {
                    is AppCompatActivity -> {
                        DialogManager.showFragmentDialogWithOk(
                            activity.supportFragmentManager,
                            title = "使用须知",
                            content = spannable,
                            okText = "知道了",
                            okClick = {})
                    }
                }
            }

            view.btCouponTicketEnter.setOnClickListener {
                // Sends both events, then finishes the hosting activity. The cast throws if the
                // context is not an AppCompatActivity.
                IntValueEvent(2).register();SignalEventF().send()
                (holder.mContext as AppCompatActivity).finish()
            }

            //使用须知1
            val liveData = MutableLiveData<CouponDetailBean>()
            // put returns the holder's previous LiveData, if any. Removing its observers stops an
            // old coupon's observer from opening a dialog for this holder. The cast throws unless
            // the context is a BaseActivity.
            liveDataByHolder.put(holder, liveData)?.removeObservers(mContext as BaseActivity)
            // A new LiveData and observer come with every bind, and the holder's previous ones are
            // removed. The dialog only appears while the activity is at least started.
            liveData.observe(mContext as BaseActivity, object : Observer<CouponDetailBean> {
                override fun onChanged(bean: CouponDetailBean) {
                    // Caching the bean sends CouponClickListener down its direct path on the next
                    // tap, so the details are requested only once per coupon object.
                    coupon.couponDetailBean = bean
                    showUsageDialog(coupon.couponDetailBean!!, holder)
                }
            })

            view.tvCouponCoffeeDesc.setOnClickListener(
                CouponClickListener(
                    liveData,
                    this@SaleCouponDelegate,
                    coupon,
                    holder
                )
            )
        }
    }

    // Product scope comes from limtProducts when limitProduct is 1, otherwise from limtCategorys.
    // Shop scope comes from limtShops when limitShop is 1, otherwise it is the fixed text "通用". A
    // null list leaves its section empty, and the dialog opens only for an AppCompatActivity
    // context.
    fun showUsageDialog(bean: CouponDetailBean, holder: ViewHolder) {
        val limitDetailProducts = StringBuilder()
        val limitDetailShops = StringBuilder()
        //判断产品限制
        if (bean.limitProduct == 1)//指定产品
        {
            // A separator follows every name except the last. For products A, B, C, indices 0 and
            // 1 append "，" and index 2 does not, giving "A，B，C".
            bean.limtProducts?.forEachIndexed { index, limtProductsBean ->
                if (index < bean.limtProducts?.size!! - 1)
                    limitDetailProducts.append("${limtProductsBean.name}，")
                else
                    limitDetailProducts.append(limtProductsBean.name)
            }
        } else //指定分类
        {
            // Categories land in limitDetailProducts, so they appear under the product-scope
            // label.
            bean.limtCategorys?.forEachIndexed { index, limtProductsBean ->
                if (index < bean.limtCategorys?.size!! - 1)
                    limitDetailProducts.append("${limtProductsBean.name}，")
                else
                    limitDetailProducts.append(limtProductsBean.name)
            }
        }
        //判断门店限制
        if (bean.limitShop == 1)//指定门店
        {
            bean.limtShops?.forEachIndexed { index, limtShopsBean ->
                if (index < bean.limtShops?.size!! - 1)
                    limitDetailShops.append("${limtShopsBean.name}，")
                else
                    limitDetailShops.append(limtShopsBean.name)
            }
        } else limitDetailShops.append("通用")
        // A null remark renders as the text "null" through the string template.
        val spannable = buildSpannable(
            "适用产品范围：" to "$limitDetailProducts\n\n",
            "适用门店范围：" to "$limitDetailShops\n\n",
            "备注：" to "${bean.remark}"
        )

        val activity = holder.mContext
        when (activity) {
            is AppCompatActivity -> {
                DialogManager.showFragmentDialogWithOk(
                    activity.supportFragmentManager,
                    title = "使用须知",
                    content = spannable,
                    okText = "知道了",
                    okClick = {})
            }
        }
    }


}
