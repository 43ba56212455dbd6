/*
 * Binds one balance record to a list row. It picks the icon and title from the record type,
 * formats the time and the signed amount, and marks where a new month begins. A month boundary is
 * found by comparing this record's year-month with the previous record in the adapter's list. The
 * result is stored in two places: a visible in-row header and the row's tag. The fragment's
 * sticky-header scroll listener reads that tag, together with the year-month placed in
 * contentDescription.
 */
package app.balance.detail

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.mimenix.R
import cn.com.mimenix.bean.BalanceRecord
import app.resource.ResourceIds as ResIds
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.DateUtils
import app.util.getColor
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import java.util.Locale

class BalanceRecordItem: BaseRecyclerAdapter<BalanceRecord>() {
    override fun getLayoutId(position: Int)= R.layout.item_beans_detail
    @SuppressLint("SetTextI18n")
    override fun convert(vh: ViewHolder, data: BalanceRecord) {
        with(vh.containerView){
            val tvTitle = findViewById<TextView>(ResIds.tvTitle)
            // For an unknown type the image is cleared, so a recycled row does not keep its old
            // icon, and a fallback title is used.
            val title = when(data.type){
                1 ->{
                    findViewById<ImageView>(ResIds.ivImage).setImageResource(R.drawable.ic_item_detail_recharge)
                    "开卡充值"
                }
                2 ->{
                    findViewById<ImageView>(ResIds.ivImage).setImageResource(R.drawable.ic_item_detail_recharge)
                    "续费充值"
                }
                3 ->{
                    findViewById<ImageView>(ResIds.ivImage).setImageResource(R.drawable.ic_item_detail_buy_goods)
                    "消费"
                }
                4->{
                    findViewById<ImageView>(ResIds.ivImage).setImageResource(R.drawable.ic_item_detail_recharge)
                    "退单"
                }
                5 ->{
                    findViewById<ImageView>(ResIds.ivImage).setImageResource(R.drawable.ic_item_detail_recharge)
                    "总部修改"
                }
                else -> {
                    findViewById<ImageView>(ResIds.ivImage).setImageDrawable(null)
                    "其他"
                }
            }

            tvTitle.text = title

            // time must be non-null; the !! here and on the lines below throws otherwise.
            findViewById<TextView>(ResIds.tvTime).text = DateUtils.formatCreateTimeShort(data.time!!)
            // Only non-negative amounts of types other than 3 get a plus sign and the accent
            // colour. For example, 12.5 of type 1 shows +12.50, while 5 of type 3 shows 5.00 and
            // -3 of any type shows -3.00, both in the plain colour.
            if (data.money >= 0 && data.type != 3){
                findViewById<TextView>(ResIds.tvBalance).text = SpanTextBuilder().apply {
                    append(String.format(Locale.CHINA, "+%.2f", data.money),
                            textColor = getColor(R.color.colorTextE14724))
                }.build()
            }else{
                findViewById<TextView>(ResIds.tvBalance).text = SpanTextBuilder().apply {
                    append(String.format(Locale.CHINA, "%.2f", data.money),
                            textColor = getColor(R.color.color27282b))
                }.build()
            }
            // The fragment copies this text into the sticky header while this row is the topmost
            // visible child.
            vh.itemView.contentDescription = DateUtils.formatCreateTimeYearMonth(data.time!!)
            findViewById<TextView>(ResIds.tvStickyDate).text = DateUtils.formatCreateTimeYearMonth(data.time!!)
            // tag: 1 = first item, 2 = first item of a new month, 3 = same month as the previous item
            if (vh.position == 0){
                findViewById<View>(ResIds.itemHeader).makeVisible()
                vh.itemView.tag = 1
            } else{

                // Reads the previous record from the adapter's list, indexing it with this
                // holder's position, so the row order must match that list.
                val records = commonAdapter.list as List<BalanceRecord>

                val yearMonth = DateUtils.formatCreateTimeYearMonth(data.time!!)
                val latYearMonth = DateUtils.formatCreateTimeYearMonth(records[vh.position - 1].time!!)
                if (yearMonth == latYearMonth){
                    findViewById<View>(ResIds.itemHeader).makeGone()
                    vh.itemView.tag = 3
                }else{
                    findViewById<View>(ResIds.itemHeader).makeVisible()
                    vh.itemView.tag = 2
                }
            }
        }
    }

    companion object
}
