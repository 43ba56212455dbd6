/*
 * Fills one list row for a batch of free coffee tickets the user gave away, showing the quantity,
 * the recipient phone and the time, plus a status line whose text and colour depend on whether the
 * recipient has claimed it.
 */
package ticket.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getColor
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.bean.CoffeeGiveRecordBean

class CoffeeGiveRecordAdapter : BaseRecyclerAdapter<CoffeeGiveRecordBean>() {

    /**
     * Every row uses this one layout, whatever the viewType.
     */
    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.item_coffee_ticket_record
    }

    @SuppressLint("SetTextI18n")
    override fun bind(holder: ViewHolder, data: CoffeeGiveRecordBean) {
        val itemView = holder.itemView
        // The `!!` throws if the inflated layout lacks this view, so the ids here must match the
        // layout.
        itemView.findViewById<TextView>(R.id.tvTicketTitle)!!.text = "送出免费券x${data.quantity}"
        itemView.findViewById<TextView>(R.id.tvTicketDesc)!!.text =
            "赠送给：${data.toPhone}" + "\n\n" + "赠送时间：${data.ctime}"


        // The check compares against the string "2", so null, empty or any other code falls
        // through to the unclaimed text in the other colour.
        if (data.status == "2") { //2代表已领取
            itemView.findViewById<TextView>(R.id.tvTicketStatus)!!.text =
                SpanTextBuilder().apply {
                    append("对方已领取", textColor = getColor(R.color.colorText333333))
                }.build()
        } else {
            itemView.findViewById<TextView>(R.id.tvTicketStatus)!!.text =
                SpanTextBuilder().apply {
                    append("对方未领取", textColor = getColor(R.color.colorTextE14724))
                }.build()
        }

    }
}
