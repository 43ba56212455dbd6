/*
 * Binds each string item into a single count row saying how many coupons are available, with the
 * count itself coloured colorText333333.
 */
package ticket.adapter

import android.widget.TextView
import app.resource.ResourceIds
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getColorEx as getColorCompat
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R

class CouponCountAdapter :BaseRecyclerAdapter<String>(){
    override fun getItemLayout(position: Int): Int {
        return R.layout.item_coupon_count
    }

    override fun bind(vh: ViewHolder, data: String) {
        var v = vh.rootView
        val tvTitle = v.findViewById<TextView>(ResourceIds.tvTicketTitle)
        val builder = SpanTextBuilder()
        builder.append("共 ")
        // The string is inserted as given, without parsing, so any text shows up as the count.
        builder.append(data.toString(), textColor = vh.mContext.getColorCompat(R.color.colorText333333))
        builder.append(" 张可用")
        tvTitle.text = builder.build()

    }



}
