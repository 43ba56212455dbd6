/*
 * Binds one product of an after-sale record into an item_shop_refund row with its rounded-corner
 * image, name, quantity and spec text; ShopRefundListActivity puts it inside each record's nested
 * product list.
 */
package cn.com.mimenix.ui.shop.refund

import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getDimenPx
import app.util.loadImage
import cn.com.mimenix.R
import cn.com.mimenix.bean.OrderDetailChildBean
import kotlinx.android.synthetic.main.item_shop_refund.view.*

class RefundProductAdapter : BaseRecyclerAdapter<OrderDetailChildBean>() {

    override fun convert(holder: ViewHolder, item: OrderDetailChildBean) {
        with(holder.containerView) {
            ivPic.loadImage(item.goodsSkuImg, roundedRadius = getDimenPx(4))
            tvName.text = item.goodsName
            // The quantity gets an x prefix, so an amount of 2 shows as "x2".
            tvCount2.text = "x${item.amount}"
            tvDesc.text = item.goodsSpecs
        }
    }

    override fun getLayoutId(viewType: Int): Int = R.layout.item_shop_refund

}
