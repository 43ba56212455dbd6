/*
 * Shows one after-sale (refund) record. The record and the item whose status drives the screen
 * come from intent extras placed by start() and bound to the BindKey fields. initData2 sets up the
 * toolbar and attaches the voucher-image adapter, then calls bindData. bindData resets the result
 * panels, picks the status label and panel from refundItem.status, and fills the product list,
 * time, reason, amount, description and voucher images from the record.
 */
package cn.com.mimenix.ui.shop.refund

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.resource.ResourceIds
import app.base.BaseActivity
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.CommonAdapter
import app.ui.tabs.ViewHolder
import app.util.dp
import app.util.makeGone as gone
import app.util.makeInvisible as invisible
import app.util.loadImage
import app.util.makeVisible as visible
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.bean.AfterSaleDetailBean
import cn.com.mimenix.bean.AfterSaleDetailItemBean
import cn.com.mimenix.bean.OrderDetailBean
import cn.com.mimenix.bean.OrderDetailChildBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.util.parse.BindKey
import com.chad.library.adapter.base.BaseViewHolder
import java.util.Locale

class ShopRefundRecordActivity : BaseActivity() {
    /**
     * Filled from the "REFUND_DATA" extra that start() writes.
     */
    @BindKey("REFUND_DATA")
    lateinit var refundData: AfterSaleDetailBean
    /**
     * Filled from the "REFUND_ITEM" extra. Its status and voucher fields decide which panels and
     * images bindData shows.
     */
    @BindKey("REFUND_ITEM")
    lateinit var refundItem: AfterSaleDetailItemBean
    /**
     * Nothing here reassigns it, so initData2 always takes the success branch before bindData
     * decides the final visibility.
     */
    private var isRefundSuccess = true
    override fun getLayoutId2(): Int {
        return R.layout.activity_shop_refund_status
    }

    override fun initView2() {

    }
    /**
     * Each row shows one ordered SKU: its image with 4dp rounded corners, name, quantity and
     * specs. An amount of 2 is shown as "x2".
     */
    class RefundProductAdapter :
        BaseRecyclerAdapter<OrderDetailChildBean>() {

        override fun getLayoutId(viewType: Int) = R.layout.item_shop_refund

        override fun convert(vh: ViewHolder, data: OrderDetailChildBean) {
            val itemView = vh.itemView
            val image = itemView.findViewById<ImageView>(ResourceIds.ivPic)
            image.loadImage(
                    data.goodsSkuImg,
                    roundedRadius = 4.dp
            )
            itemView.findViewById<TextView>(ResourceIds.tvName).text = data.goodsName
            itemView.findViewById<TextView>(ResourceIds.tvCount2).text = "x${data.amount}"
            itemView.findViewById<TextView>(ResourceIds.tvDesc).text = data.goodsSpecs
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindData(bean: AfterSaleDetailBean) {
        // Hides both result panels and the cancel button first, so only the branch chosen below
        // can make one visible again.
        findViewById<ConstraintLayout>(ResourceIds.layoutRefundFail).gone()
        findViewById<ConstraintLayout>(ResourceIds.layoutRefundSuccess).gone()
        findViewById<TextView>(ResourceIds.btRefundCancel2).gone()
        val list: List<AfterSaleDetailItemBean>? = bean.items
        findViewById<TextView>(ResourceIds.tvRefundStatus).text = when (refundItem.status) {
            1 -> {
                findViewById<TextView>(ResourceIds.btRefundCancel2).gone()
                "申请售后"
            }
            2 -> {
                findViewById<ConstraintLayout>(ResourceIds.layoutRefundFail).visible()
                // On a rejected status, the reason comes from the first item in bean.items with
                // status 2. The lambda's `bean` shadows the method parameter. If no item matches,
                // the fail panel shows without a reason.
                list?.firstOrNull { it.status == 2 }?.let{ bean ->
                    findViewById<TextView>(ResourceIds.tvRefundFailDesc).text = bean.checkState
                    findViewById<TextView>(ResourceIds.ivRefundFailRetry).gone()
                    findViewById<TextView>(ResourceIds.ivRefundFailCancel).gone()
                }
                "拒绝"
            }
            3 -> "审核通过"
            4 -> "售后中"
            5 -> "已退货"
            6 -> {
                // The matching status-6 item only gates this block; the text still uses the
                // record's money and score.
                list?.firstOrNull { it.status == 6 }?.let {
                    // Money 12.5 and score 30 give "¥12.50 30". Locale.CHINA fixes the decimal
                    // point whatever the device locale is.
                    findViewById<TextView>(ResourceIds.tvRefundSuccessBalance).text =
                        "¥%.2f".format(Locale.CHINA, bean.money) + " ${bean.score}"
                    findViewById<TextView>(ResourceIds.tvRefundSuccessHistoryTag).gone()
                    findViewById<TextView>(ResourceIds.tvRefundSuccessHistory).gone()
                }
                findViewById<ConstraintLayout>(ResourceIds.layoutRefundSuccess).visible()
                "已退款"
            }
            // An unknown status leaves the label empty, and no panel is shown.
            7 -> "买家撤销"
            else -> ""
        }
        val orderAdapter = CommonAdapter(bean.shopOrderItems)
        orderAdapter.addDelegate(RefundProductAdapter())
        findViewById<RecyclerView>(ResourceIds.rvRefundProduct).adapter = orderAdapter
        (findViewById<RecyclerView>(ResourceIds.rvRefundProduct).layoutParams as ConstraintLayout.LayoutParams).apply {
            // Sizes the list to 115dp per row, so 3 items give 345dp. The !! throws if
            // shopOrderItems is null.
            height = 115.dp*bean.shopOrderItems!!.size
            findViewById<RecyclerView>(ResourceIds.rvRefundProduct).layoutParams = this
        }
        findViewById<TextView>(ResourceIds.tvRefundTime).text = bean.createTime
        findViewById<TextView>(ResourceIds.tvRefundReason).text = bean.cause
        findViewById<TextView>(ResourceIds.tvRefundBalance).text = "¥%.2f".format(Locale.CHINA, bean.money) + " ${bean.score}"
        findViewById<TextView>(ResourceIds.tvRefundTimeStart).text = bean.createTime
        // The description label and text are shown only when the record's state is non-empty.
        if(bean.state.isNullOrEmpty()) {
            findViewById<TextView>(ResourceIds.tvRefundDescTag).gone()
            findViewById<TextView>(ResourceIds.tvRefundDesc).gone()
        } else {
            findViewById<TextView>(ResourceIds.tvRefundDescTag).visible()
            findViewById<TextView>(ResourceIds.tvRefundDesc).visible()
            findViewById<TextView>(ResourceIds.tvRefundDesc).text = bean.state
        }
        if(refundItem.voucher.isNullOrEmpty()) {
            findViewById<TextView>(ResourceIds.tvRefundPicsTag).gone()
            findViewById<RecyclerView>(ResourceIds.rvRefundPic).gone()
        } else {
            findViewById<TextView>(ResourceIds.tvRefundPicsTag).visible()
            findViewById<RecyclerView>(ResourceIds.rvRefundPic).visible()
            // Vouchers are one comma-separated string, and empty pieces are dropped.
            // "a.jpg,,b.jpg," yields two images. The check above guarantees the value is non-null
            // here.
            picAdapter.setNewData(refundItem.voucher!!.split(",").filter { it.isNotEmpty() }.toMutableList())
        }
    }

    /**
     * Initialized when the activity is constructed, so it exists before initData2 attaches it and
     * bindData fills it.
     */
    private val picAdapter = object :
        BaseRecyclerViewAdapter<String>(R.layout.item_image_4_selector) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.itemView.apply {
                findViewById<ImageView>(ResourceIds.ivSelectPic).loadImage(item)
                // Invisible rather than gone, so the delete icon keeps its space in the shared
                // picker layout while this screen stays read-only.
                findViewById<ImageView>(ResourceIds.ivDeletePic).invisible()
            }
        }
    }

    override fun initData2() {
        findViewById<NormalToolbar>(ResourceIds.toolbar).apply {
            initStatusBarWhite(this)
            setLeftTitle("详情")

            setAction1Icon {
                onBackPressed()
            }
        }
        if (isRefundSuccess) {
            findViewById<ConstraintLayout>(ResourceIds.layoutRefundSuccess).visible()
            findViewById<ConstraintLayout>(ResourceIds.layoutRefundFail).gone()
        } else {
            findViewById<ConstraintLayout>(ResourceIds.layoutRefundSuccess).gone()
            findViewById<ConstraintLayout>(ResourceIds.layoutRefundFail).visible()
        }
        // Attached before bindData so that setNewData updates an adapter already on the list.
        findViewById<RecyclerView>(ResourceIds.rvRefundPic).adapter = picAdapter
        bindData(refundData)
    }

    companion object {
        /**
         * Extras use the same keys as the BindKey fields. ORDER_DETAIL is added only when bean1 is
         * non-null.
         */
        fun start(context: Context, refundData: AfterSaleDetailBean, bean: AfterSaleDetailItemBean?, bean1: OrderDetailBean?) {
            val intent = Intent(context, ShopRefundRecordActivity::class.java)
            intent.putExtra("REFUND_DATA", refundData)
            intent.putExtra("REFUND_ITEM", bean)
            bean1?.let{ intent.putExtra("ORDER_DETAIL", bean1) }
            context.startActivity(intent)
        }
    }
}
