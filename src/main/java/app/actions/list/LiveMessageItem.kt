/*
 * Binds each live message as one line in tvContent: the nickname plus a full-width colon in the
 * main colour, then the message text in white, both built into one styled span.
 */
package app.actions.list

import android.widget.TextView
import app.resource.ResourceIds
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getColor
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.bean.LiveMessageBean

class LiveMessageItem : BaseRecyclerAdapter<LiveMessageBean>() {
    override fun bindView(vh: ViewHolder, data: LiveMessageBean) {
        val textView = vh.itemView.findViewById<TextView>(ResourceIds.tvContent)
        val spanTextBuilder = SpanTextBuilder()
        // The full-width colon ends the nickname part, so nickname and message share one TextView
        // and differ only by colour.
        spanTextBuilder.append("${data.nickname}：", textColor = getColor(R.color.colorMain))
        spanTextBuilder.append("${data.content}", textColor = getColor(R.color.white))
        textView.text = spanTextBuilder.build()
    }

    override fun getLayoutRes(viewType: Int) = R.layout.item_live_message
}
