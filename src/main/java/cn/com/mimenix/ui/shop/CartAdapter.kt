/*
 * Binds one cart item per row and passes row actions back to the owning ShopCartActivity.
 * Selection taps, count changes and delete taps either change the bound ShopCartBean or ask the
 * activity to act. The activity then recomputes totals and talks to the server.
 */
package cn.com.mimenix.ui.shop

import android.widget.ImageView
import android.widget.TextView
import app.resource.ResourceIds as ResIds
import app.util.getDimenPx
import app.util.loadImage
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.bean.ShopCartBean
import cn.com.mimenix.ui.widget.AddReduceCountView
import com.chad.library.adapter.base.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import java.util.Locale

class CartAdapter(
    private val activity: ShopCartActivity,
    layoutResId: Int
) : BaseRecyclerViewAdapter<ShopCartBean>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: ShopCartBean) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(ResIds.tvName).text = item.productName

        itemView.findViewById<ImageView>(ResIds.ivImg).loadImage(
            "",
            R.drawable.ic_placeholder_cart_goods,
            R.drawable.ic_placeholder_cart_goods,
            roundedRadius = getDimenPx(4)
        )


        itemView.findViewById<TextView>(ResIds.tvDesc).text = item.spec
        // Two decimals with Locale.CHINA, so a price of 12.5 shows as ¥12.50.
        itemView.findViewById<TextView>(ResIds.tvPrice).text =
            String.format(Locale.CHINA, "¥%.2f", item.price)

        itemView.findViewById<ImageView>(ResIds.ivSelect).setImageResource(
            if (item.isCheck) {
                R.drawable.ic_shop_cart_selected
            } else {
                R.drawable.ic_shop_cart_unselect
            }
        )
        itemView.findViewById<ImageView>(ResIds.ivSelect).setOnClickListener {
            item.isCheck = !item.isCheck
            // adapterPosition is read at tap time, so the row's current position is refreshed;
            // updateSummary then recomputes totals and refreshes the whole list.
            notifyItemChanged(helper.adapterPosition)

            activity.updateSummary()
        }

        // Reset on every bind so a reused row view does not keep the swipe state of the item it
        // showed before.
        itemView.findViewById<EasySwipeMenuLayout>(ResIds.layoutSwipe).resetStatus()
        itemView.findViewById<AddReduceCountView>(ResIds.viewAddReduce).run {
            setCount(item.amount)
            min = 1
            // A new listener is set on each bind so count changes write to the item now shown;
            // isOverLimit is ignored.
            countChangeListener = (object : AddReduceCountView.OnCountChangeListener {
                override fun onCountChanged(count: Int, isOverLimit: Boolean) {
                    item.amount = count
                    activity.updateAmount(item)
                }
            })
        }
        itemView.findViewById<TextView>(ResIds.tvRightDel).setOnClickListener {
            itemView.findViewById<EasySwipeMenuLayout>(ResIds.layoutSwipe).resetStatus()
            // The item and its current position go to the activity, which removes the row only
            // after the server confirms.
            activity.deleteItem(item, helper.adapterPosition)
        }

    }
}
