/*
 * Binds one OrderDetailChildBean into an item_shop_refund row: the SKU image, the goods name, the
 * quantity and the specs.
 */
package shop.order.refund

import android.widget.ImageView
import android.widget.TextView
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getDimenPx
import app.util.loadImage
import cn.com.mimenix.R
import cn.com.mimenix.bean.OrderDetailChildBean

class RefundProductBinder : BaseRecyclerAdapter<OrderDetailChildBean>() {

    override fun bindView(vh: ViewHolder, data: OrderDetailChildBean) {
        val itemView = vh.itemView

        itemView.findViewById<ImageView>(R.id.ivPic).apply {
            // Rounds the corners by the pixel size getDimenPx gives for 4.
            loadImage(data.goodsSkuImg,
                    roundedRadius = getDimenPx(4))
        }
        itemView.findViewById<TextView>(R.id.tvName).text = data.goodsName
        // Puts an "x" before the amount, so an amount of 3 shows "x3".
        itemView.findViewById<TextView>(R.id.tvCount2).text = "x${data.amount}"
        itemView.findViewById<TextView>(R.id.tvDesc).text = data.goodsSpecs

    }

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_shop_refund
    }
}
