/*
 * Builds and submits a refund or after-sale request for one order. The order detail and a type
 * string arrive as intent extras from start. The selected items default to all of the order's
 * items and can be replaced by an OrderDetailListEvent; each change rebuilds the score and price
 * totals. The reason picked in a dialog is held in a LiveData that the reason label observes, and
 * picked images come back through onActivityResult. On commit the form is checked, any images are
 * uploaded and joined into a voucher string, and then the after-sale request is sent; success
 * closes the screen.
 */
package cn.com.mimenix.ui.shop.refund

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.OrderDetailBean
import cn.com.mimenix.bean.OrderDetailChildBean
import cn.com.mimenix.util.parse.BindKey
import app.api.AfterSaleApi
import app.base.BaseActivity
import app.event.OrderDetailListEvent
import app.net.ApiClient
import app.util.LoadingTransformers
import app.util.dp2px
import app.util.loadImage
import app.util.upload.UploadRepository
import com.chad.library.adapter.base.BaseViewHolder
import com.donkingliang.imageselector.utils.ImageSelector
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_shop_refund.*
import kotlinx.android.synthetic.main.item_shop_refund.view.*
import kotlinx.android.synthetic.main.item_shop_refund_reason.view.*
import org.greenrobot.eventbus.Subscribe

class ShopRefundActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys must match the readers: "ORDER_DETAIL" is the key on orderDetail's
         * BindKey, and "KEY_TYPE" is read in initView2. A type of "TYPE_REFUND" makes a refund
         * request, and any other value makes an after-sale request.
         */
        fun start(context: Context, type: String, orderDetail: OrderDetailBean) {
            val intent = Intent(context, ShopRefundActivity::class.java)
            intent.putExtra("ORDER_DETAIL", orderDetail)
            intent.putExtra("KEY_TYPE", type)
            context.startActivity(intent)
        }
    }

    /**
     * Chooses the toolbar title and the "type" parameter, which is 1 for a refund and 2 otherwise.
     */
    private var isRefund = false

    /**
     * Dereferenced with !! in initData2 and submitRefund, so it must be filled before those run.
     */
    @BindKey("ORDER_DETAIL")
    private var orderDetail: OrderDetailBean? = null

    /**
     * Sums over selectedItems, rebuilt by recalcTotals. They are used only to prefill the amount
     * fields.
     */
    private var totalScore = 0
    private var totalPrice = 0.0

    override fun getLayoutId2(): Int = R.layout.activity_shop_refund

    /**
     * Set only when the reason dialog is confirmed. submitRefund refuses to send while it is null
     * or empty.
     */
    private val refundReason = MutableLiveData<String>()

    private var selectPics = arrayListOf<String>()
    private var selectedItems = mutableListOf<OrderDetailChildBean>()

    private val productAdapter = object :
        BaseRecyclerViewAdapter<OrderDetailChildBean>(R.layout.item_shop_refund) {
        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: OrderDetailChildBean) {
            helper.itemView.run {
                ivPic.loadImage(item.goodsSkuImg, roundedRadius = this@ShopRefundActivity.dp2px(8f))
                tvName.text = item.goodsName
                tvCount2.text = "x" + item.amount
            }
        }
    }

    @Subscribe
    fun choiceRefundListEvent(event: OrderDetailListEvent) {
        // The event's list replaces the current selection, and the cast assumes it is mutable.
        selectedItems = event.orderDetails as MutableList<OrderDetailChildBean>
        productAdapter.setNewData(selectedItems)
        recalcTotals()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 matches the request code given to ImageSelector in initData2. The result replaces
        // the whole previous selection, which setSelected then passes back to the picker when it
        // is reopened.
        if (requestCode == 101 && data != null) {
            val images = data.getStringArrayListExtra("select_result")
            this.selectPics = images
            layoutRefundPics.setPicTxt(selectPics)
        }
    }

    override fun initView2() {
        this.isRefund = intent.getStringExtra("KEY_TYPE") == "TYPE_REFUND"
        refundReason.observe(this) {
            tvRefundReason.text = it
        }
    }

    override fun initData2() {
        initStatusBarWhite(toolbar)
        toolbar.setLeftTitle(if (isRefund) "申请退款" else "申请售后")
        toolbar.setActionBack { onBackPressed() }

        rvRefundProduce.adapter = productAdapter
        btRefundProduct.setOnClickListener {
            ShopRefundProductActivity.start(this, orderDetail!!.orderItems as ArrayList<OrderDetailChildBean>)
        }

        tvRefundReason.setOnClickListener {
            showChoiceRefundTypeDialog()
        }

        btRefundBalance.setOnClickListener {
            // Prefills the full totals of the selected items. For example, items priced 12.5 and
            // 7.5 give "20.0".
            etRefundBalance.setText(totalPrice.toString())
            etRefundBean.setText(totalScore.toString())
        }

        btCommit.setOnClickListener {
            submitRefund()
        }
        // result comes back in onActivityResult with request code 101
        layoutRefundPics.setupList(this) {
            ImageSelector.builder()
                .useCamera(true)
                .setSingle(false)
                .setMaxSelectCount(4)
                .setSelected(selectPics)
                .canPreview(true)
                .start(this, 101)
        }
        // Until an event arrives, every item of the order counts as selected.
        this.selectedItems = this.orderDetail!!.orderItems as MutableList<OrderDetailChildBean>
        this.recalcTotals()
    }

    private fun submitRefund() {
        val reason = refundReason.value
        if (reason.isNullOrEmpty()) {
            showToast("请选择退款原因")
            return
        }
        val refundBalance = etRefundBalance.text.toString()
        val refundBean = etRefundBean.text.toString()
        // Either field may be left empty, but not both.
        if (refundBalance.isEmpty() && refundBean.isEmpty()) {
            showToast("请输入退款金额和豆豆")
            return
        }
        try {
            // Only the cash amount is checked against realPrice. Text that does not parse as a
            // number skips this check.
            if (refundBalance.toDouble() > this.orderDetail!!.realPrice) {
                showToast("退款金额不能大于实际付款金额")
                return
            }
        } catch (error: Exception) {
        }

        val refundDesc = etRefundContent.text.toString()
        val sb = StringBuilder()
        // Item ids are joined with commas. For example, ids 5 and 9 become "5,9".
        selectedItems.forEach {
            sb.append(it.id).append(",")
        }
        // drop the trailing comma
        sb.delete(sb.length - 1, sb.length)

        val params = ArrayMap<String, Any>()
        params["cause"] = reason
        params["money"] = refundBalance
        params["score"] = refundBean
        params["orderId"] = this.orderDetail!!.id.toString()
        params["orderItemIds"] = sb.toString()
        params["state"] = refundDesc
        params["type"] = if (this.isRefund) 1 else 2

        // Uploads happen before the request. An empty picture list maps to an empty voucher, so
        // the request always carries the "voucher" key.
        addDispose(Flowable.just(selectPics)
            .flatMap {
                if (it.isEmpty()) {
                    Flowable.just("")
                } else {
                    UploadRepository.uploadFiles(it)
                        .map { img ->
                            val sb = StringBuilder()
                            img.forEach {
                                sb.append(it.imgUrl).append(",")
                            }
                            sb.delete(sb.length - 1, sb.length)
                            sb.toString()
                        }
                }
            }
            .flatMap {
                // params is completed inside the stream, so the voucher is set just before
                // addAfterSales is called.
                params["voucher"] = it
                ApiClient.getService(AfterSaleApi::class.java)
                    .addAfterSales(params)
                    .compose(LoadingTransformers.unwrapBean<String>())
            }
            .compose(LoadingTransformers.loading(this, true))
            .subscribe({
                showToast("申请成功")
                finish()
            }, {}))
    }

    /**
     * Both totals are reset before summing, so repeated calls do not add up. This also refreshes
     * the product list.
     */
    private fun recalcTotals() {
        this.totalScore = 0
        this.totalPrice = 0.0
        selectedItems.forEach {
            this.totalScore += it.itemTotalScore
            this.totalPrice += it.itemTotalPrice
        }
        productAdapter.setNewData(selectedItems)
    }

    private fun showChoiceRefundTypeDialog() {
        val reasonTags = listOf("买错了", "不想买了", "其他")
        // This local copy holds the choice while the dialog is open. refundReason changes only on
        // OK, so cancelling keeps the earlier reason. With no reason chosen yet, the first tag is
        // shown as selected.
        var reason = refundReason.value ?: reasonTags[0]

        val rv = LayoutInflater.from(this).inflate(R.layout.layout_recyclerview_container, null)
                as RecyclerView
        val reasonAdapter = object :
            BaseRecyclerViewAdapter<String>(R.layout.item_shop_refund_reason) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                helper.itemView.run {
                    tvRefundTitle.text = item
                    tvRefundDesc.text = if (item == "其他") "(请在退款说明中描述)" else ""
                    // The comparison uses the captured local, so a click followed by
                    // notifyDataSetChanged moves the tick to the new row.
                    if (item == reason) {
                        ivRefundSelect.setImageResource(R.drawable.ic_shop_cart_selected)
                    } else {
                        ivRefundSelect.setImageResource(R.drawable.ic_shop_cart_unselect)
                    }
                }
            }
        }
        // position indexes reasonTags because that same list is the adapter's data.
        reasonAdapter.setOnItemClickListener { _, _, position ->
            reason = reasonTags[position]
            reasonAdapter.notifyDataSetChanged()
        }
        rv.adapter = reasonAdapter
        reasonAdapter.setNewData(reasonTags)

        DialogManager.showFragmentDialog(
            supportFragmentManager,
            title = "请选择退款原因",
            view = rv,
            okClick = {
                this.refundReason.value = reason
            }
        )
    }
}
