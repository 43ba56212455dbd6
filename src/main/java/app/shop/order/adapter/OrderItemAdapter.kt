/*
 * Renders one product line of an order: the image URL comes from AppCache by productId, followed
 * by the name, spec, unit price and quantity. It also provides a click listener that picks an
 * after-sale, refund-list or refund screen for the order given to the constructor. bindView does
 * not attach the listener, so callers set it on their own views.
 */
package app.shop.order.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.cache.AppCache
import shop.order.refund.RefundTypeFragment
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getDimenPx
import app.util.loadImage
import cn.com.mimenix.R
import cn.com.mimenix.bean.OrderDetailBean
import cn.com.mimenix.bean.OrderDetailChildBean
import cn.com.mimenix.bean.OrderItemsBean
import cn.com.mimenix.ui.shop.refund.ShopRefundActivity
import cn.com.mimenix.ui.shop.refund.ShopRefundListActivity
import kotlinx.android.synthetic.main.item_shop_order_detail.view.*
import java.util.Locale

class OrderItemAdapter(showBtn: Boolean = false, private val orderDetail: OrderDetailBean? = null) :
    BaseRecyclerAdapter<OrderItemsBean>() {
    /**
     * 退款、申请售后、查看售后
     */
    val mOnClickListener = View.OnClickListener { v ->
        if (v is TextView) {
            val operate = v.text.toString()
            val bean = v.tag as OrderDetailChildBean
            when (operate) {
                "申请售后" -> {
                    RefundTypeFragment.start((v.context), orderDetail!!)
                }

                "查看售后", "查看退款" -> {
                    ShopRefundListActivity.start(
                        v.context,
                        "TYPE_SERVICE",
                        orderDetail!!.id.toString(),
                        orderDetail
                    )
                }

                "退款" -> {
                    ShopRefundActivity.start(
                        v.context,
                        "TYPE_REFUND",
                        orderDetail!!
                    )

                }

                else -> {
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bindView(vh: ViewHolder, data: OrderItemsBean) {
        with(vh.rootView) {
            // productId must be non-null. The same placeholder is used while loading and on error,
            // with corners rounded by getDimenPx(4).
            ivImg.loadImage(
                AppCache.instance.getProductUrl(data.productId!!),
                R.drawable.ic_placeholder_order_goods,
                R.drawable.ic_placeholder_order_goods,
                roundedRadius = getDimenPx(4),
            )
            tvName.text = data.productName
            tvDesc.text = data.spec
            // Two decimals in the CHINA locale, so 9.9 becomes "¥9.90". The quantity gets an x
            // prefix, for example "x2".
            tvPrice.text = String.format(Locale.CHINA, "¥%.2f", data.price)
            tvCount.text = "x${data.quantity}"
            tvDesc.text = data.spec
        }
    }

    override fun getLayoutRes(viewType: Int) = R.layout.item_shop_order_detail
}
