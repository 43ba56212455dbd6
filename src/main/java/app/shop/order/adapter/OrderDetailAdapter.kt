/*
 * Renders each shop order row. When extraData is set, orders in WAIT_PAY get a per-second payment
 * countdown in place of the order number, orderViewModel sets up the status text and buttons, and
 * the store name is looked up in extraData["shopInfo"] by shopId. The pickup number, time, item
 * count, paid price and a nested product list are then filled in for every row. Running timers are
 * kept in countDownTimers keyed by the row's countdown view, so rebinding a recycled row cancels
 * its old timer. cancelCountDowns stops them all when the list is no longer shown.
 */
package app.shop.order.adapter

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.CommonAdapter
import app.ui.tabs.ViewHolder
import app.util.DateUtils
import app.util.getColor
import app.util.makeGone as gone
import app.util.makeVisible as visible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.bean.OrderDetailBean
import cn.com.mimenix.bean.OrderItemsBean
import cn.com.mimenix.ui.shop.order.OrderViewModel
import com.google.gson.internal.LinkedTreeMap
import kotlinx.android.synthetic.main.item_shop_order.view.*
import java.util.Locale

/**
 * extraData maps a section name such as "shopInfo" to an inner map keyed by string id. While it is
 * null, no countdown, status buttons or store name are bound.
 */
class OrderDetailAdapter(
    private val orderViewModel: OrderViewModel,
    var extraData: ArrayMap<String, ArrayMap<String, Any?>>?
) : BaseRecyclerAdapter<OrderDetailBean>() {
    /**
     * Keyed by the hashCode of a row's tvRemainPayTime view. A recycled row keeps that view, so
     * its key is stable, and put replaces the earlier timer.
     */
    private var countDownTimers: SparseArray<CountDownTimer> = SparseArray()

    override fun getLayoutRes(viewType: Int) = R.layout.item_shop_order

    /**
     * Cancels every stored timer but keeps the entries. Timers otherwise keep writing to their row
     * views after the list is gone.
     */
    fun cancelCountDowns() {
        if (countDownTimers == null) return
        countDownTimers?.run {
            val size = this.size()
            for (i in 0 until size) {
                this[keyAt(i)]?.cancel()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bindView(vh: ViewHolder, data: OrderDetailBean) {

        with(vh.rootView) {
            extraData?.apply {
                // 倒计时
                if (data.status == "WAIT_PAY") {
                    tvRemainPayTime.visible()
                    tvOrderNo.gone()
                    // Cancel both the timer last tied to this reused view, which may belong to
                    // another order, and the bean's own earlier timer, so only one timer updates
                    // this row.
                    countDownTimers?.get(tvRemainPayTime.hashCode())?.cancel()
                    data.countDownTimer?.cancel()
                    // canPayResidueTime is used as an absolute deadline in epoch millis. For
                    // example, a deadline 900000 ms after now gives a 15-minute countdown ticking
                    // every 1000 ms. If the deadline has passed, the value is zero or negative and
                    // CountDownTimer calls onFinish at once.
                    val countDown = data.canPayResidueTime - System.currentTimeMillis()
                    // this@with is the row's root view, not the ArrayMap receiver of apply.
                    data.countDownTimer = PayCountDownTimer(this@with, countDown, countDown, 1000L).start()
                    countDownTimers?.put(tvRemainPayTime.hashCode(), data.countDownTimer)
                } else {
                    tvRemainPayTime.gone()
                    tvOrderNo.visible()
                }

                // 订单状态和按钮
                orderViewModel?.bindStatusButtons(
                    tvOrderStatus,
                    tvActionOperate,
                    tvMainOperate,
                    tvSecondOperate,
                    groupHasBtn,
                    groupNoBtn,
                    groupOperate,
                    data,
                    this
                )
                // 门店信息
                val shopDetailMap = this["shopInfo"]!!
                shopDetailMap.run {
                    // Shop ids are stored as string keys, so the numeric shopId is converted
                    // first. If there is no entry, the store name is not set.
                    val shopHMap = this[data.shopId.toString()]
                    shopHMap?.run {
                        // The entry is expected to be a Gson-parsed LinkedTreeMap whose "name"
                        // value is a String.
                        tvStoreName.text = (this as LinkedTreeMap<String, Any>)["name"] as String
                    }
                }
            }

            // 取餐单号
            if (!TextUtils.isEmpty(data.takeFoodNo)) {
                tvOrderNo.text = "取餐号：" + data.takeFoodNo
                // With extraData set, visibility was already chosen by the WAIT_PAY branch, so the
                // view is only forced visible here when extraData is null.
                if (extraData == null) tvOrderNo.visible()
            } else {
                tvOrderNo.gone()
            }
            // 订单时间
            tvOrderTime.text = data.ctime

            // 共件商品
            val countStrBuilder = SpanTextBuilder().apply {
                append("共", textColor = getColor(R.color.colorText999999))
                append("${data.totalQuantity}", textColor = getColor(R.color.colorText333333))
                append("件商品", textColor = getColor(R.color.colorText999999))
            }.build()
            tvOrderCount.text = countStrBuilder
            tvOrderCountNotShowBtn.text = countStrBuilder

            val priceBuilder = SpanTextBuilder().apply {
                append("实付金额：")
                // The price is converted to Float and given two decimals, so 12.5 becomes
                // "¥12.50", shown at text size 20.
                append(String.format(Locale.CHINA,"¥%.2f",data.realPrice.toFloat()), textSize = 20, textColor = getColor(R.color.colorText333333))
            }.build()
            tvOrderPrice.text = priceBuilder
            tvOrderPriceNotShowBtn.text = priceBuilder


            if(data.orderItems.isNullOrEmpty().not()){
                rvOrderProduct.visibility = View.VISIBLE
                // The first bind of this view creates the nested adapter. Later binds reuse it and
                // only swap in the new item list.
                if (rvOrderProduct.adapter == null){
                    rvOrderProduct.layoutManager = LinearLayoutManager(vh.context)
                    // 明细
                    val orderItemAdapter = OrderItemAdapter(orderDetail = data)
                    val adapter = CommonAdapter(data.orderItems)
                    adapter.addItemAdapter(orderItemAdapter)
                    rvOrderProduct.adapter = adapter
                }else{
                    val adapter = rvOrderProduct.adapter as CommonAdapter
                    adapter.setNewData(data.orderItems)
                    adapter.notifyDataSetChanged()
                }
            }else{
                rvOrderProduct.visibility = View.GONE
            }
        }
    }

    /**
     * Finds tvRemainPayTime again on each tick instead of holding a reference. onTick shows the
     * remaining time formatted by DateUtils.formatMinuteSecondChinese.
     */
    class PayCountDownTimer(val itemView: View, countDown: Long, millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            itemView.findViewById<TextView>(R.id.tvRemainPayTime).text = "还剩0秒"
        }

        override fun onTick(millisUntilFinished: Long) {
            itemView.findViewById<TextView>(R.id.tvRemainPayTime).text = "还剩" + DateUtils.formatMinuteSecondChinese(millisUntilFinished)
        }
    }

}
