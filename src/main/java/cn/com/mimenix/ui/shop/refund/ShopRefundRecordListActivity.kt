/*
 * Lists the after-sale entries of one refund record and opens the detail screen for a tapped
 * entry. start puts the refund data and optional order detail into the intent under "ITEM" and
 * "ORDER_DETAIL", the same keys the @BindKey fields use. initData2 sets up the toolbar, attaches
 * the row adapter, wires clicks, then loads refundData.items. Each row maps its status code to a
 * title and reason, and shows its comma-separated voucher images through a nested adapter.
 */
package cn.com.mimenix.ui.shop.refund

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import app.resource.ResourceIds as ResIds
import app.base.BaseActivity
import app.util.loadImage
import app.util.makeGone
import app.util.makeInvisible
import app.util.makeVisible

import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.bean.AfterSaleDetailBean
import cn.com.mimenix.bean.AfterSaleDetailItemBean
import cn.com.mimenix.bean.OrderDetailBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey

import com.chad.library.adapter.base.BaseViewHolder

class ShopRefundRecordListActivity : BaseActivity() {

    override fun getLayoutId2() = R.layout.activity_shop_refund_history

    /**
     * Declared lateinit, so it must be bound before initData2 reads it.
     */
    @BindKey("ITEM")
    lateinit var refundData: AfterSaleDetailBean

    /**
     * May stay null; it is only passed on to ShopRefundRecordActivity.
     */
    @BindKey("ORDER_DETAIL")
    var orderDetail: OrderDetailBean? = null

    override fun initData2() {
        findViewById<NormalToolbar>(ResIds.toolbar).apply {
            this@ShopRefundRecordListActivity.initStatusBarWhite(this)
            setLeftTitle("退款历史记录")
            setActionBack { onBackPressed() }
        }
        // The adapter is attached here, before setAdapterData fills it.
        findViewById<RecyclerView>(ResIds.rvContent).apply {
            this.adapter = this@ShopRefundRecordListActivity.adapter
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as AfterSaleDetailItemBean
            // Passes the whole record and the order detail along with the tapped entry, so the
            // detail screen gets all three.
            ShopRefundRecordActivity.start(this, refundData, bean, orderDetail)
        }
        setAdapterData()
    }

    private fun setAdapterData() {
        adapter.setNewData(refundData.items as MutableList<AfterSaleDetailItemBean>)
    }

    /**
     * Built when the activity is constructed, so it exists before initData2 attaches it and
     * registers the click listener.
     */
    private val adapter = object : BaseRecyclerViewAdapter<AfterSaleDetailItemBean>(R.layout.item_shop_refund_history) {
        override fun convert(helper: BaseViewHolder, item: AfterSaleDetailItemBean) {
            helper.itemView.apply {
                // 复用的条目可能之前被隐藏了原因
                findViewById<Group>(ResIds.groupRefundReason).makeVisible()
                // For status 1 and 4 the reason shows item.state, and for 2 it shows item.cause.
                // Status 3, 5 and 6 hide the reason group, and any other code hides it and leaves
                // the title empty.
                val title = when (item.status) {
                    1 -> { // 买家发起退款申请
                        findViewById<TextView>(ResIds.tvRefundReasonTag).text = "退款原因"
                        findViewById<TextView>(ResIds.tvRefundReason).text = item.state
                        "买家发起退款申请"
                    }
                    2 -> { // 拒绝
                        findViewById<TextView>(ResIds.tvRefundReasonTag).text = "拒绝原因"
                        findViewById<TextView>(ResIds.tvRefundReason).text = item.cause
                        "拒绝"
                    }
                    3 -> { // 通过
                        findViewById<Group>(ResIds.groupRefundReason).makeGone()
                        "通过"
                    }
                    4 -> { // 售后中
                        findViewById<TextView>(ResIds.tvRefundReasonTag).text = "退款原因"
                        findViewById<TextView>(ResIds.tvRefundReason).text = item.state
                        "售后中"
                    }
                    5 -> { // 已退货
                        findViewById<Group>(ResIds.groupRefundReason).makeGone()
                        "已退货"
                    }
                    6 -> { // 已退款
                        findViewById<Group>(ResIds.groupRefundReason).makeGone()
                        "已退款"
                    }
                    else -> {
                        findViewById<Group>(ResIds.groupRefundReason).makeGone()
                        ""
                    }
                }
                findViewById<TextView>(ResIds.tvRefundTitle).text = title

                // Vouchers are comma-separated image references; "a.jpg,b.jpg" yields two images,
                // and a value without commas yields one.
                val picString = item.voucher
                // Both branches set the picture block's visibility, because a reused row may still
                // show an earlier entry's state.
                if (!picString.isNullOrEmpty()) {
                    val picList = picString.split(",")
                    // A new inner adapter is created on every bind and replaces the previous one
                    // on the reused row's picture list.
                    val picAdapter = object : BaseRecyclerViewAdapter<String>(R.layout.item_image_4_selector) {
                        override fun convert(helper: BaseViewHolder, s: String?) {
                            helper.itemView.apply {
                                findViewById<ImageView>(ResIds.ivSelectPic).loadImage(s)
                                // Invisible rather than gone, so the delete icon keeps its space
                                // in the image cell.
                                findViewById<ImageView>(ResIds.ivDeletePic).makeInvisible() //XXX:无删除
                            }
                        }
                    }
                    findViewById<RecyclerView>(ResIds.rvRefundPic).apply {
                        adapter = picAdapter
                    }
                    picAdapter.setNewData(picList as MutableList<String>)
                    findViewById<ConstraintLayout>(ResIds.layoutRefundPics).makeVisible()
                } else {
                    findViewById<ConstraintLayout>(ResIds.layoutRefundPics).makeGone()
                }
            }
        }
    }

    /**
     * Nothing to set up here; all view work happens in initData2.
     */
    override fun initView2() {}

    companion object {
        /**
         * Builds the intent from the given context and starts it at once; orderDetail may be null.
         */
        fun start(context: Context, refundData: AfterSaleDetailBean, orderDetail: OrderDetailBean?) {
            val intent = Intent(context, ShopRefundRecordListActivity::class.java).apply {
                putExtra("ITEM", refundData)
                putExtra("ORDER_DETAIL", orderDetail)
            }
            context.startActivity(intent)
        }
    }
}
