/*
 * Shows the logistics records for one order. start() launches the screen with an order id and
 * order number as extras. initView2 sets up the toolbar and order number, installs ExpressAdapter,
 * then fetches the order's logistics through OrderApi, and the result replaces the adapter's data.
 * Each shipment row shows goods and carrier details and a copy button for the waybill number. It
 * also holds a nested list of tracking events that starts with only the first event, and a button
 * whose label doubles as the expanded or collapsed state.
 */
package cn.com.mimenix.ui.shop

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import app.api.OrderApi
import app.base.BaseActivity
import app.net.ApiClient
import app.util.ClipboardHelper
import app.util.LoadingTransformers
import app.util.dp2px
import app.util.getColorEx
import app.util.getDrawableEx
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible

import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.bean.LogisticBean
import cn.com.mimenix.util.parse.BindKey

import com.chad.library.adapter.base.BaseViewHolder

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_shop_express.*

class ShopExpressActivity : BaseActivity() {

    // The key matches the extra name that start() puts for the order id.
    @BindKey("ORDER_ID")
    lateinit var orderId: String

    // The key matches the extra name that start() puts for the order number.
    @BindKey("ORDER_NO")
    lateinit var orderNo: String

    companion object {
        /**
         * Extra keys must stay equal to the BindKey values on orderId and orderNo.
         */
        fun start(context: Context, orderId: String, orderNo: String) {
            Intent(context, ShopExpressActivity::class.java).apply {
                putExtra("ORDER_ID", orderId)
                putExtra("ORDER_NO", orderNo)
                context.startActivity(this)
            }
        }
    }

    // Assigned in initView2 and read in the success callback of requestExpress.
    lateinit var expressAdapter: BaseRecyclerViewAdapter<LogisticBean>

    override fun getLayoutId2(): Int {
        return R.layout.activity_shop_express
    }

    override fun initView2() = toolbar.let {
        initStatusBarWhite(it)
        it.setLeftTitle("物流详情")
        it.setActionBack { onBackPressed() }
        tvOrderNo.text = "订单号：" + this.orderNo
        val list = arrayListOf<String>()
        repeat(4) {
            list.add(it.toString())
        }
        this.expressAdapter = ExpressAdapter(this, R.layout.item_shop_express)
        rvExpress.recyclerView.adapter = expressAdapter
        rvExpress.inflateEmptyView(R.layout.placeholder_empty_view)
        // Runs after expressAdapter is assigned, because the response callback calls setNewData on
        // this lateinit field.
        requestExpress()
    }

    fun requestExpress() {
        // The subscription is registered with addDispose, and unwrapBean is composed before
        // subscribing. Failures go to ErrorConsumer, which does nothing with them, so the list
        // keeps its previous or empty content.
        addDispose(ApiClient.getService(OrderApi::class.java).getOrderLogistics(orderId)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({
                    // The cast assumes the unwrapped payload is a mutable list of LogisticBean.
                    // Any other runtime type throws ClassCastException here.
                    expressAdapter.setNewData(it as MutableList<LogisticBean>)
                }, ErrorConsumer))
    }

    object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    override fun initData2() {
    }

    // Binds one LogisticBean per row. It keeps the activity for dp conversion, colours and
    // drawables.
    class ExpressAdapter(
            private val activity: ShopExpressActivity,
            @LayoutRes
            layoutId: Int) : BaseRecyclerViewAdapter<LogisticBean>(layoutId) {

        /*
        * Item的UI展开显示逻辑如下：
    1.	默认显示第一条记录，包含“展开”文字按钮，点击后显示全部内容，按钮文字变为“收起”，再次点击隐藏第一条之后的所有记录，显示“展开”；
        * */
        override fun convert(helper: BaseViewHolder, item: LogisticBean) = helper.itemView.let {
            it.findViewById<ImageView>(R.id.ivExpressPic).loadImage(item.goodsSkuImg,
                    roundedRadius = activity.dp2px(8.0f))
            it.findViewById<TextView>(R.id.tvExpressTitle).text = item.goodsName
            it.findViewById<TextView>(R.id.tvExpressNo).text = "运单号：" + item.logisticNo
            it.findViewById<TextView>(R.id.tvExpressName).text = item.logisticCom
            it.findViewById<TextView>(R.id.tvExpressPhone).text = item.logisticTel
            it.findViewById<TextView>(R.id.tvExpressUrl).text = item.logisticURL
            // The copy button is reset to its uncopied text, colour and background on every bind,
            // because a recycled row may still show the copied style.
            it.findViewById<TextView>(R.id.btExpressNoCopy).text = "复制"
            it.findViewById<TextView>(R.id.btExpressNoCopy).setTextColor(activity.getColorEx(R.color.colorText333333))
            it.findViewById<TextView>(R.id.btExpressNoCopy).setBackgroundResource(R.drawable.shape_stroke_fac109_r16)
            // Copies the waybill number, using an empty string when it is null, then switches the
            // button to the copied text and style.
            it.findViewById<TextView>(R.id.btExpressNoCopy).setOnClickListener {
                ClipboardHelper.copyToClipboard(it.context, item.logisticNo ?: "")
                it.findViewById<TextView>(R.id.btExpressNoCopy).text = "已复制"
                it.findViewById<TextView>(R.id.btExpressNoCopy).setTextColor(activity.getColorEx(R.color.colorTextA1A0A0))
                it.findViewById<TextView>(R.id.btExpressNoCopy).setBackgroundResource(R.drawable.shape_stroke_a1a010_r4_1px)
            }
            // A new inner adapter is built on every bind of the outer row.
            val expressInfoAdapter = object : BaseRecyclerViewAdapter<LogisticBean.Child>(
                    R.layout.item_shop_express_info) {
                override fun convert(helper: BaseViewHolder, item: LogisticBean.Child) {
                    helper.itemView.findViewById<TextView>(R.id.tvExpressInfoChild).text = item.context
                    helper.itemView.findViewById<TextView>(R.id.tvTime).text = item.time
                    // The connector line is made visible first, so that a recycled view hidden as
                    // the last item shows it again.
                    helper.itemView.findViewById<View>(R.id.ivExpressStatusLine).makeVisible()
                    // Only position 0 gets the selected icon. For 3 events: position 0 selected
                    // with line, 1 unselected with line, 2 unselected without line.
                    if (helper.adapterPosition != 0) {
                        helper.itemView.findViewById<ImageView>(R.id.ivExpressStatus).setImageResource(R.drawable.ic_shop_cart_unselect)
                    } else {
                        helper.itemView.findViewById<ImageView>(R.id.ivExpressStatus).setImageResource(R.drawable.ic_shop_cart_selected)
                    }
                    // With the collapsed single-item list, position 0 is also the last, so its
                    // line is hidden.
                    if (helper.adapterPosition == this.itemCount - 1) {
                        // 最后一个
                        helper.itemView.findViewById<View>(R.id.ivExpressStatusLine).makeGone()
                    }
                }
            }
            it.findViewById<RecyclerView>(R.id.rvExpressInfo).adapter = expressInfoAdapter
            // Holds at most the first tracking event: an empty logistic list yields an empty list,
            // and 5 events yield 1.
            val collapseList = Observable.fromIterable(item.logistic).take(1)
                    .toList().blockingGet()
            expressInfoAdapter.setNewData(collapseList)
            // The row always starts collapsed on bind, and the button text is the only record of
            // the toggle state.
            it.findViewById<TextView>(R.id.btExpressInfo).text = "展开"
            activity.getDrawableEx(R.drawable.ic_express_down)?.let { d ->
                d.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
                it.findViewById<TextView>(R.id.btExpressInfo).setCompoundDrawables(null, null, d, null)
            }
            // Compares the current label to decide direction: expanding shows all of item.logistic
            // with the up arrow, and collapsing restores collapseList with the down arrow.
            it.findViewById<TextView>(R.id.btExpressInfo).setOnClickListener {
                if (it.findViewById<TextView>(R.id.btExpressInfo).text == "展开") {
                    it.findViewById<TextView>(R.id.btExpressInfo).text = "收起"
                    val drawable = activity.getDrawableEx(R.drawable.ic_express_up)
                    drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    it.findViewById<TextView>(R.id.btExpressInfo).setCompoundDrawables(null, null, drawable, null)
                    expressInfoAdapter.setNewData(item.logistic)
                } else {
                    it.findViewById<TextView>(R.id.btExpressInfo).text = "展开"
                    val drawable = activity.getDrawableEx(R.drawable.ic_express_down)
                    drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    it.findViewById<TextView>(R.id.btExpressInfo).setCompoundDrawables(null, null, drawable, null)
                    expressInfoAdapter.setNewData(collapseList)
                }
            }
        }

    }
}
