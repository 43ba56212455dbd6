/*
 * Binds order-preview coupons into ticket rows. Each row's value, label, condition and background
 * are chosen by coupon type, and a check mark shows when the coupon is checked. Tapping the
 * description opens a usage-rules dialog. The coupon detail is fetched once through CouponApi on
 * the first tap and handed back through a LiveData observed by the host BaseActivity. It is then
 * stored on the bean, so later taps show the dialog without a request. showRules builds the dialog
 * text from the detail's product and shop names, and 通用 stands in when a list is empty or absent.
 */
package app.shop.store.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.api.CouponApi
import app.base.BaseActivity
import app.net.QcbApiClient
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.DateUtils
import app.util.LoadingTransformers
import app.util.buildSpannable
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.CouponDetailBean
import cn.com.mimenix.bean.OrderPreviewCouponBean
import kotlinx.android.synthetic.main.item_shop_select_ticket.view.*

class CouponAdapter : BaseRecyclerAdapter<OrderPreviewCouponBean>() {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: ViewHolder, data: OrderPreviewCouponBean) {
        with(holder.itemView) {
            ivTicketSelect.visibility = if (data.check) View.VISIBLE else View.GONE
            tvCouponTicketName.text = data.name
            tvCouponTicketTime.text = "有效时间：${DateUtils.formatCreateTimeShort(data.holdStartDate)}-${DateUtils.formatCreateTimeShort(data.holdExpireDate)}"
            // Made visible on every bind because type 3 hides it and rows are recycled; without
            // this, a free-coupon row reused for another type would lose its condition line.
            tvCouponCondition.makeVisible()
            // Types other than 0, 1 and 3 set none of these views, so those rows keep whatever the
            // recycled view last showed.
            when (data.type) {
                1 -> {
                    tvCouponTicketValue.text = SpanTextBuilder().apply {
                        // The figure shown before 折 is the stored discount divided by 10.
                        append("${data.discount / 10}", textSize = 31)
                        append("折", textSize = 12)
                    }.build()
                    tvCouponTicketType.text = "折扣券"
                    tvCouponCondition.text = "消费满${data.applyMoney}元可用"
                    ivCoffeeLeftBg.setImageResource(R.drawable.bg_ticket_discount)
                }
                3 -> {
                    tvCouponTicketValue.text = SpanTextBuilder().apply {
                        append("1", textSize = 31)
                        append("杯", textSize = 12)
                    }.build()
                    tvCouponTicketType.text = "免费券"
                    tvCouponCondition.makeGone()
                    ivCoffeeLeftBg.setImageResource(R.drawable.bg_ticket_free)
                }
                0 -> {
                    tvCouponTicketValue.text = SpanTextBuilder().apply {
                        append("¥", textSize = 12)
                        append("${data.money}", textSize = 31)
                    }.build()
                    tvCouponTicketType.text = "满减券"
                    tvCouponCondition.text = "消费满${data.applyMoney}元可用"
                    ivCoffeeLeftBg.setImageResource(R.drawable.bg_ticket_reduce)
                }
            }
            // A new LiveData on each bind, observed with the host as owner only while a tap's
            // request is pending; the observer is removed once the detail arrives.
            val liveData = MutableLiveData<CouponDetailBean>()
            tvCouponTicketDesc.setOnClickListener {
                // A null detail means it has not been fetched yet; once set, it is reused for
                // every later tap on this coupon.
                if (data.couponDetailBean == null) {
                    // The request runs only when the row's context is a BaseActivity; in any other
                    // host the first tap does nothing.
                    if (holder.context is BaseActivity) {
                        val owner = holder.context as BaseActivity
                        // Clears any observer left by an earlier tap whose response has not
                        // arrived, so repeated taps do not stack up dialogs.
                        liveData.removeObservers(owner)
                        liveData.observe(owner, Observer {
                            // Removing itself on first delivery means each request opens the
                            // dialog at most once.
                            liveData.removeObservers(owner)
                            data.couponDetailBean = it
                            showRules(data.couponDetailBean!!, holder)
                        })
                        (holder.context as BaseActivity).addDispose(QcbApiClient.instance
                                .getService(CouponApi::class.java)
                                .getCouponMetadata("${data.couponId}")
                                .compose(LoadingTransformers.unwrapBean<List<CouponDetailBean>>())
                                .compose(LoadingTransformers.loading(holder.context, true))
                                .subscribe({
                                    // Only the first detail in the list is used; an empty list
                                    // makes it[0] throw, and RxJava passes that to the error
                                    // consumer.
                                    liveData.value = it[0]
                                }, PrintStackErrorConsumer))
                    }
                } else {
                    showRules(data.couponDetailBean!!, holder)
                }
            }
        }
    }

    private fun showRules(bean: CouponDetailBean, holder: ViewHolder) {
        val productNameStr = StringBuilder()
        val shopNameStr = StringBuilder()
        // Names are appended with no separator, so two products named A and B read as "AB".
        bean.limtProducts?.forEach {
            productNameStr.append(it.name)
        }
        bean.limtShops?.forEach {
            shopNameStr.append(it.name)
        }
        if (TextUtils.isEmpty(productNameStr)) {
            productNameStr.append("通用")
        }
        if (TextUtils.isEmpty(shopNameStr)) {
            shopNameStr.append("通用")
        }
        val buildSpannable = buildSpannable(
                "适用产品范围：" to "$productNameStr\n\n",
                "适用门店范围：" to "$shopNameStr\n\n",
                "备注：" to bean.remark.toString())
        // The dialog needs an AppCompatActivity's fragment manager; in any other context no dialog
        // appears.
        if (holder.context is AppCompatActivity) {
            DialogManager.instance
                    .showFragmentDialogWithOk(holder.context.supportFragmentManager,
                            title = "使用须知", content = buildSpannable, okText = "知道了", okClick = {}
                    )
        }
    }

    override fun getLayoutId(viewType: Int): Int = R.layout.item_shop_select_ticket
}
