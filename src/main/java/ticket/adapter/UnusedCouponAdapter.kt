/*
 * Shows a coupon-count row like CouponCountAdapter but accepts items of any type. When showNotUse
 * is set at construction, it also reveals the tvNotUse view and forwards clicks on it to the
 * caller's ClickNotUseListener.
 */
package ticket.adapter

import android.widget.TextView
import app.resource.ResourceIds
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getColorEx as getColorCompat
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R

class UnusedCouponAdapter(
    private var showNotUse: Boolean,
    private var clickNotUseListener: ClickNotUseListener
) : BaseRecyclerAdapter<Any>() {
    override fun getItemLayout(position: Int): Int {
        return R.layout.item_coupon_count
    }

    override fun bind(vh: ViewHolder, data: Any) {
        var v = vh.rootView
        val tvTitle = v.findViewById<TextView>(ResourceIds.tvTicketTitle)
        val builder = SpanTextBuilder()
        builder.append("共 ")
        // Items of any type are shown through toString, so the caller controls the count text.
        builder.append(data.toString(), textColor = vh.mContext.getColorCompat(R.color.colorText333333))
        builder.append(" 张可用")
        tvTitle.text = builder.build()
        // showNotUse is fixed for the adapter's lifetime, so every row either reveals the option
        // or leaves tvNotUse as the layout defines it.
        if (showNotUse) {
            vh.rootView.findViewById<TextView>(ResourceIds.tvNotUse).makeVisible()
            vh.rootView.findViewById<TextView>(ResourceIds.tvNotUse).setOnClickListener {
                clickNotUseListener?.onNotUseClick()
            }
        }

    }

    interface ClickNotUseListener {
        fun onNotUseClick()
    }

}
