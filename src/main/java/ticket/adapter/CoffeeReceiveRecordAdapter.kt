/*
 * Renders each received coffee-ticket record as a list row showing the sender's phone, the time it
 * was received and the ticket quantity, and turns the status label into an action button. A status
 * of "1" makes it a claim button that sends the record id to the shared view model's submitTicket.
 * Any other status makes it a give-back button that opens CoffeeTicketStoreActivity with KEY_TYPE
 * set to TYPE_GIVE and then closes the current activity.
 */
package ticket.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import app.resource.ResourceIds
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getColor
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.bean.CoffeeGiveRecordBean
import cn.com.mimenix.ui.mine.ticket.CoffeeTicketRecordFragment
import cn.com.mimenix.ui.mine.ticket.CoffeeTicketStoreActivity
import java.io.Serializable
import java.util.ArrayList

/**
 * The one view model instance handles claim clicks from every row.
 */
class CoffeeReceiveRecordAdapter(private val coffeeTicketRecordViewModel: CoffeeTicketRecordFragment.CoffeeTicketRecordViewModel) :
    BaseRecyclerAdapter<CoffeeGiveRecordBean>() {
    /**
     * Every position uses the same layout, so the list has a single view type.
     */
    override fun getItemLayout(position: Int): Int {
        return R.layout.item_coffee_ticket_record
    }

    @SuppressLint("SetTextI18n")
    override fun bind(vh: ViewHolder, data: CoffeeGiveRecordBean) {
        var v = vh.rootView
        val tvDesc = v.findViewById<TextView>(ResourceIds.tvTicketDesc)
        tvDesc.text = "来自：${data.phone}\n\n收到时间：${data.ctime}"
        val tvStatus = v.findViewById<TextView>(ResourceIds.tvTicketStatus)
        // Any text colour set here is overridden, because each branch below puts in a span that
        // carries its own colour.
        tvStatus.setTextColor(getColor(R.color.colorWhite))
        val tvTitle = v.findViewById<TextView>(ResourceIds.tvTicketTitle)
        tvTitle.text = "收到免费券x${data.quantity}"

        // Status is compared with the string "1", so any other value, null included, takes the
        // give-back branch.
        if (data.status == "1") {
            v.findViewById<TextView>(ResourceIds.tvTicketStatus).text =
                SpanTextBuilder().apply { append("领取", textColor = getColor(R.color.white)) }.build()
            v.findViewById<TextView>(ResourceIds.tvTicketStatus).setBackgroundResource(R.drawable.shape_bg_button_solid_fac109_r4)
            // Both branches set a listener, so a reused row view never keeps the click action of
            // the item it showed before.
            v.findViewById<TextView>(ResourceIds.tvTicketStatus).setOnClickListener {
                // The id must not be null here, because !! throws NullPointerException when the
                // button is clicked.
                coffeeTicketRecordViewModel.submitTicket(data.id!!)
            }
        } else {
            v.findViewById<TextView>(ResourceIds.tvTicketStatus).text =
                SpanTextBuilder().apply { append("回赠", textColor = getColor(R.color.colorText333333)) }.build()
            v.findViewById<TextView>(ResourceIds.tvTicketStatus)
                .setBackgroundResource(R.drawable.shape_stroke_fac109_r4_1px)
            v.findViewById<TextView>(ResourceIds.tvTicketStatus).setOnClickListener {
                val context = vh.mContext
                // Only an Activity context can start the store screen and be finished; with any
                // other context the click does nothing.
                if (context is Activity) {
                    val params = listOf<Pair<String, Any?>>("KEY_TYPE" to "TYPE_GIVE")
                    val intent = Intent(context, CoffeeTicketStoreActivity::class.java)
                    // Pass each extra with the putExtra overload matching its type
                    for ((key, value) in params) {
                        // Branch order matters: String is checked before CharSequence, and Array
                        // and ArrayList are checked before the general Serializable case. A null
                        // value matches no branch and is dropped. The single String here goes
                        // through putExtra(String, String).
                        when (value) {
                            is Int -> intent.putExtra(key, value)
                            is Byte -> intent.putExtra(key, value)
                            is Char -> intent.putExtra(key, value)
                            is Short -> intent.putExtra(key, value)
                            is Boolean -> intent.putExtra(key, value)
                            is Long -> intent.putExtra(key, value)
                            is Float -> intent.putExtra(key, value)
                            is Double -> intent.putExtra(key, value)
                            is String -> intent.putExtra(key, value)
                            is CharSequence -> intent.putExtra(key, value)
                            is Parcelable -> intent.putExtra(key, value)
                            is Array<*> -> intent.putExtra(key, value as Serializable)
                            is ArrayList<*> -> intent.putExtra(key, value as Serializable)
                            is Serializable -> intent.putExtra(key, value)
                            is BooleanArray -> intent.putExtra(key, value)
                            is ByteArray -> intent.putExtra(key, value)
                            is ShortArray -> intent.putExtra(key, value)
                            is CharArray -> intent.putExtra(key, value)
                            is IntArray -> intent.putExtra(key, value)
                            is LongArray -> intent.putExtra(key, value)
                            is FloatArray -> intent.putExtra(key, value)
                            is DoubleArray -> intent.putExtra(key, value)
                            is Bundle -> intent.putExtra(key, value)
                            is Intent -> intent.putExtra(key, value as Parcelable)
                        }
                    }
                    // The current activity finishes right after the store screen starts, so
                    // pressing back does not return to this list.
                    context.startActivity(intent)
                    (vh.mContext as Activity).finish()
                }
            }
        }

    }


}
