/*
 * Shows the after-sale records of one order as a list, laying out each row by its status code with
 * the order's products, reason, amount, optional description and voucher images. start() packs the
 * type, the id and an optional order detail into the intent under the keys that initView2 and the
 * @BindKey fields read. initData2 sets up the toolbar, installs one row delegate on refundAdapter
 * and fetches the records. The same fetch runs again after a successful cancellation and whenever
 * an EmptyEvent reaches updateRefund. The row delegate calls back into the activity for
 * orderDetail and for the retry, cancel and history actions.
 */
package cn.com.mimenix.ui.shop.refund

import android.content.Context
import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseActivity
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.CommonAdapter
import app.ui.tabs.ViewHolder
import app.event.EmptyEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.api.AfterSaleApi
import app.util.LoadingTransformers
import app.util.getDimenPx
import app.util.loadImage
import app.util.makeGone
import app.util.makeInvisible
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.AfterSaleDetailBean
import cn.com.mimenix.bean.OrderDetailBean
import cn.com.mimenix.util.parse.BindKey
import com.chad.library.adapter.base.BaseViewHolder
import java.util.Locale
import kotlinx.android.synthetic.main.activity_shop_refund_status_list.*
import kotlinx.android.synthetic.main.fragment_shop_refund_status.view.*
import kotlinx.android.synthetic.main.item_image_4_selector.view.*
import org.greenrobot.eventbus.Subscribe

class ShopRefundListActivity : BaseActivity() {

    /**
     * Stays false unless the launching intent's KEY_TYPE is exactly "TYPE_REFUND"; initData2 reads
     * it to choose the toolbar title.
     */
    private var isRefund = true

    /**
     * A single adapter serves the whole screen: setupRefundAdapter gives it the row delegate, and
     * showRefundList swaps its data.
     */
    private val refundAdapter = CommonAdapter()

    override fun getLayoutId2(): Int {

        return R.layout.activity_shop_refund_status_list
    }

    override fun initView2() {
        isRefund = intent.getStringExtra("KEY_TYPE") == "TYPE_REFUND"

        // The comparison result is not used
        val flag = System.currentTimeMillis() % 2
        when {
            flag < 1 -> {
            }
            flag == 1L -> {
            }
            else -> {
            }
        }
    }

    override fun initData2() {
        initStatusBarWhite(toolbar)

        toolbar.setLeftTitle(if (isRefund) "退款详情" else "售后详情")
        toolbar.setActionBack { onBackPressed() }

        // The delegate is installed before the first load, so the fetched list has a row layout to
        // bind into.
        setupRefundAdapter()
        loadRefundList()
    }

    /**
     * The key matches the REFUND_ID extra written by start(), which puts an empty string there
     * when the caller gives no id.
     */
    @BindKey("REFUND_ID")
    lateinit var refundId: String

    /**
     * Every EmptyEvent delivered here reloads the whole list, whatever the event carries.
     */
    @Subscribe
    fun updateRefund(event: EmptyEvent) {
        loadRefundList()
    }

    private fun loadRefundList() {

        // Queries the records by the id in refundId and casts the unwrapped result to a mutable
        // list of records, which replaces the adapter data. The subscription is handed to
        // addDispose.
        ApiClient.getService(AfterSaleApi::class.java)
                .getAfterSalesByOrderId(refundId)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({ showRefundList(it as MutableList<AfterSaleDetailBean>) }, {
                })
                .let { addDispose(it) }
    }

    private fun setupRefundAdapter() {
        refundAdapter.addDelegate(object : BaseRecyclerAdapter<AfterSaleDetailBean>() {

            override fun convert(holder: ViewHolder, item: AfterSaleDetailBean) {
                with(holder.containerView) {

                    // Each bind first hides every status-specific section and shows the status and
                    // time texts, so a recycled row does not keep views left over from another
                    // status.
                    layoutRefundFail.makeGone()
                    layoutRefundSuccess.makeGone()
                    layoutRefundSend.makeGone()
                    lyExpress.makeGone()
                    btRefundCancel2.makeGone()
                    tvRefundStatus.makeVisible()
                    tvRefundTime.makeVisible()

                    val detailList = item.items
                    // Each status branch reveals its own section and returns the status text;
                    // codes outside 1 to 7 give an empty text. Statuses 1 and 4 show the cancel
                    // button.
                    tvRefundStatus.text = when (item.status) {
                        1 -> {
                            btRefundCancel2.makeVisible()
                            "申请售后"
                        }
                        2 -> {
                            layoutRefundFail.makeVisible()
                            // The reason and description come from the first detail entry whose
                            // status is also 2; when there is no such entry, these texts and the
                            // retry click are not set.
                            detailList?.find { it.status == 2 }?.let {
                                tvRefundFailReason.text = it.checkState
                                tvRefundFailDesc.text = it.cause
                                // Retry opens a new service application for orderDetail and closes
                                // this screen.
                                ivRefundFailRetry.setOnClickListener { launchServiceApply() }
                            }

                            "拒绝"
                        }
                        3 -> "审核通过"
                        4 -> {
                            btRefundCancel2.makeVisible()
                            "售后中"
                        }
                        5 -> {
                            detailList?.find { b -> b.status == 5 }?.let {
                                if (!it.logisticsInfo.isNullOrEmpty()) {
                                    // Only the last logistics entry is shown; with three entries,
                                    // the entry at index 2 supplies the text and the time.
                                    val last = it.logisticsInfo!!.last()
                                    tvExpressInfoChild.text = last.context
                                    tvTime.text = last.time

                                } else {
                                    tvExpressInfoChild.text = "未查到物流信息"
                                    tvTime.makeInvisible()
                                }
                            }
                            // This status swaps the status and time texts for the express section.
                            lyExpress.makeVisible()
                            btRefundCancel2.makeGone()
                            tvRefundStatus.makeGone()
                            tvRefundTime.makeGone()
                            "已退货"
                        }
                        6 -> {
                            detailList?.find { b -> b.status == 6 }?.let {

                                // Uses the record's money rather than the matched detail's: money
                                // 12.5 and score 30 give "¥12.50 30". The text is set only when a
                                // detail with status 6 exists.
                                tvRefundSuccessBalance.text = "¥%.2f".format(Locale.CHINA, item.money) + " " + item.score

                                tvRefundSuccessHistory.setOnClickListener {
                                    // The history screen receives the record and the activity's
                                    // orderDetail, which can be null.
                                    ShopRefundRecordListActivity.start(this@ShopRefundListActivity, item, orderDetail)
                                }
                            }
                            layoutRefundSuccess.makeVisible()
                            "已退款"
                        }
                        7 -> "买家撤销"

                        else -> ""
                    }
                    // A new nested adapter is built on every bind and holds this record's products
                    // as RefundProductAdapter rows.
                    CommonAdapter(item.shopOrderItems).apply {
                        addDelegate(RefundProductAdapter())
                        rvRefundProduct.adapter = this
                    }
                    rvRefundProduct.apply {
                        (layoutParams as ConstraintLayout.LayoutParams).apply {
                            // The nested list is sized to hold every product row at
                            // getDimenPx(115) each, so three products give three times that
                            // height.
                            height = getDimenPx(115) * item.shopOrderItems!!.size
                            width = ConstraintLayout.LayoutParams.MATCH_PARENT
                        }.let {
                            layoutParams = it
                        }
                    }

                    tvRefundTime.text = item.createTime
                    tvRefundReason.text = item.cause
                    // Same format as the success balance: the amount with two decimals, then a
                    // space and the score.
                    tvRefundBalance.text = "¥%.2f".format(Locale.CHINA, item.money) + " " + item.score
                    tvRefundTimeStart.text = item.createTime

                    // The description label and its text are shown together, and only when state
                    // is non-empty.
                    if (item.state.isNullOrEmpty()) {
                        tvRefundDescTag.makeGone()
                        tvRefundDesc.makeGone()
                    } else {
                        tvRefundDescTag.makeVisible()
                        tvRefundDesc.makeVisible()
                        tvRefundDesc.text = item.state
                    }


                    if (item.voucher.isNullOrEmpty()) {
                        tvRefundPicsTag.makeGone()
                        rvRefundPic.makeGone()
                    } else {
                        tvRefundPicsTag.makeVisible()
                        rvRefundPic.makeVisible()

                        // Voucher is a comma-separated string with empty pieces dropped, so
                        // "a.jpg,,b.jpg," yields two images.
                        val data = item.voucher!!.split(",").filter { it.isNotEmpty() }.toMutableList()
                        object : BaseRecyclerViewAdapter<String>(R.layout.item_image_4_selector) {
                            override fun convert(helper: BaseViewHolder, item: String?) = with(helper.itemView) {
                                ivSelectPic.loadImage(item)
                                // The selector layout is used for display only here, so its delete
                                // icon is hidden.
                                ivDeletePic.makeInvisible()
                            }
                        }.also {
                            rvRefundPic.adapter = it
                        }.setNewData(data)
                    }

                    // Both cancel controls open the same confirmation dialog for this record.
                    btRefundCancel2.setOnClickListener { showCancelDialog(item) }
                    ivRefundFailCancel.setOnClickListener { showCancelDialog(item) }

                }
            }

            override fun getLayoutId(viewType: Int): Int = R.layout.fragment_shop_refund_status
        })
        rvRefundList.setAdapter(refundAdapter)
    }

    private fun launchServiceApply() {
        ShopRefundActivity.start(this, "TYPE_SERVICE",  orderDetail!!)
        // finish() closes this list, so going back from the new application does not return here.
        finish()
    }

    private fun showCancelDialog(item: AfterSaleDetailBean) {
        // Passes cancelable = false; only the OK action calls cancelRefund.
        DialogManager.showContextDialogWithOk(this, "确定要取消申请吗？", okClick = {
            cancelRefund(item)
        }, cancelable = false)
    }

    private fun cancelRefund(item: AfterSaleDetailBean) {
        // Revokes by the record's id converted to a string, unwraps the result and shows a loading
        // indicator during the call. On success it reloads the list so the row reflects the new
        // status.
        ApiClient.getService(AfterSaleApi::class.java)
                .revokeAfterSales(item.id.toString())
                .map(ResultUnwrapper())
                .compose(LoadingTransformers.loading(this, true))
                .subscribe({
                    showToast("取消成功")
                    loadRefundList()
                }, {
                })
                .let { addDispose(it) }
    }

    private fun showRefundList(list: MutableList<AfterSaleDetailBean>) {
        // Replaces the whole list and redraws every row, with no per-item diffing.
        refundAdapter.setData(list)
        refundAdapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * refundId defaults to an empty string, and ORDER_DETAIL is put only when bean is
         * non-null, so orderDetail stays null on screens opened without it.
         */
        fun start(context: Context, type: String, refundId: String = "", bean: OrderDetailBean? = null) =
                with(Intent(context, ShopRefundListActivity::class.java)) {
                    putExtra("KEY_TYPE", type)
                    putExtra("REFUND_ID", refundId)
                    bean?.let { putExtra("ORDER_DETAIL", it) }
                    context.startActivity(this)
                }
    }

    /**
     * Read by the retry and refund-history actions; it is null unless start() received a bean.
     */
    @BindKey("ORDER_DETAIL")
    var orderDetail: OrderDetailBean? = null
}
