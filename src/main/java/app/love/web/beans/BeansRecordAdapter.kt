/*
 * Binds one bean record row: an unread marker, the title, the time, a signed and colored amount,
 * an icon chosen by change way, and a month header with that month's earn and spend totals.
 * Whether the header shows depends on comparing the row's month with the previous entry in
 * commonAdapter.items. A header row that has no summary asks the view model to load one. Clicking
 * the header date opens a month picker, and the chosen month reloads the records through the view
 * model with the current chooseType().
 */
package app.love.web.beans

import android.annotation.SuppressLint
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.address.DateWheelPicker
import app.util.DateUtils
import app.util.getColor
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.bean.UserBeansRecordBean
import cn.com.mimenix.ui.mine.beans.vm.BeansRecordViewModel
import kotlinx.android.synthetic.main.item_beans_record.view.*
import java.util.Locale

/**
 * chooseType is called at bind time and at pick time, so it gives the type current then, not one
 * fixed at construction.
 */
class BeansRecordAdapter(val recordBeansRecordViewModel: BeansRecordViewModel, val chooseType: () -> String) :
    BaseRecyclerAdapter<UserBeansRecordBean>() {

    companion object {}

    override fun getItemLayout(viewType: Int) = R.layout.item_beans_record

    @SuppressLint("SetTextI18n")
    override fun convert(vh: ViewHolder, data: UserBeansRecordBean) {
        with(vh.containerView) {
            // The marker is hidden first because row views are reused, so a marker left by an
            // earlier red record would otherwise stay visible.
            tvUnread.makeGone()
            if (data.red) {
                tvUnread.makeVisible()
            }
            tvTitle.text = data.label
            tvTime.text = data.ctime
            // Only EARN gets a plus sign and the E14724 color. Every other change type, null
            // included, shows a minus sign and the darker color. For 30 beans that gives +30 or
            // -30.
            if (data.changeType == "EARN") {
                tvBalance.text =
                    SpanTextBuilder().apply {
                        append(
                            String.format(Locale.CHINA, "+%d", data.beans),
                            textColor = getColor(R.color.colorTextE14724)
                        )
                    }.build()
            } else {
                tvBalance.text =
                    SpanTextBuilder().apply {
                        append(
                            String.format(Locale.CHINA, "-%d", data.beans),
                            textColor = getColor(R.color.color27282b)
                        )
                    }.build()
            }

            // Any other changeWay clears ivImage.
            when (data.changeWay) {
                "EXCHANGE" -> {
                    ivImage.setImageResource(R.drawable.ic_item_detail_exchange_coupon)
                }
                "SIGN_UP" -> {
                    ivImage.setImageResource(R.drawable.ic_item_detail_sign_up)
                }
                "USE" -> {
                    ivImage.setImageResource(R.drawable.ic_item_detail_buy_goods)
                }
                "NEWS" -> {
                    ivImage.setImageResource(R.drawable.ic_item_detail_read_news)
                }
                "SIGN" -> {
                    ivImage.setImageResource(R.drawable.ic_item_detail_sign_in)
                }
                "LOVE_RELAY" -> {
                    ivImage.setImageResource(R.drawable.ic_item_detail_love_relay)
                }
                "DONATE" -> {
                    ivImage.setImageResource((R.drawable.ic_item_detail_love_donate))
                }
                else -> {
                    ivImage.setImageDrawable(null)
                }
            }
            // ctime must be non-null or the !! throws. The result is expected in yyyy年MM月 form,
            // because it is split on 年 and 月 below.
            val yearMonth = DateUtils.formatCreateTimeYearMonth(data.ctime!!)
            tvStickyDate.text = yearMonth
            // The content description is the month, then earn and spend joined by commas, or the
            // month alone when no summary is attached.
            val builder = StringBuilder()
            builder.append(yearMonth)
            if (data.summaryBean != null) {
                tvReceiveCoffeeBeans.text = data.summaryBean?.sumEarnOfMonth.toString()
                tvConsumeCoffeeBean.text = data.summaryBean?.sumExpendOfMonth.toString()
                builder.append(",")
                builder.append(data.summaryBean?.sumEarnOfMonth).append(",").append(data.summaryBean?.sumExpendOfMonth)
            }
            vh.itemView.contentDescription = builder.toString()
            // The row at 0 always shows a month header. Later rows show one only when their month
            // differs from the row at vh.position() - 1.
            if (vh.position() == 0) {
                itemHeader.makeVisible()
                // Tag 1 marks the first row; tags 2 and 3 below mark later rows with and without a
                // header.
                vh.itemView.tag = 1
                // Splitting the label on 年 gives the year, and splitting the rest on 月 gives the
                // month text, so 03 parses to 3.
                val year = tvStickyDate.text.split("年")[0]
                val month = tvStickyDate.text.split("年")[1].split("月")[0]
                if (data.summaryBean == null) {
                    // The first row passes an empty type, while later header rows pass
                    // chooseType().
                    recordBeansRecordViewModel.loadSummary(year.toInt(),month.toInt(),"")
                }
            } else {
                // vh.position() - 1 is at least 0 here because position 0 took the other branch.
                val list = commonAdapter.items as List<UserBeansRecordBean>
                val curDateStr = DateUtils.formatCreateTimeYearMonth(data.ctime!!)
                val lastDateStr = DateUtils.formatCreateTimeYearMonth(list[vh.position() - 1].ctime!!)
                // A row in the same month as the previous row hides its header, so there is one
                // header per run of same-month rows, provided the items are ordered by month.
                if (curDateStr == lastDateStr) {
                    itemHeader.makeGone()
                    vh.itemView.tag = 3
                } else {
                    itemHeader.makeVisible()
                    vh.itemView.tag = 2
                    val year = tvStickyDate.text.split("年")[0]
                    val month = tvStickyDate.text.split("年")[1].split("月")[0]
                    if (data.summaryBean == null) {
                        recordBeansRecordViewModel.loadSummary(year.toInt(),month.toInt(), chooseType())
                    }
                }
            }
            // The picker opens on the header's month. Choosing a date reloads records from page 0
            // for the type chosen at that time.
            tvStickyDate.setOnClickListener { view ->
                DateWheelPicker(
                    view.context, object : DateWheelPicker.DateSelectListener {
                        override fun onDateSelected(date: String) {
                            recordBeansRecordViewModel.loadRecords(date, 0, chooseType())
                        }
                    }, view.tvStickyDate.text.toString(), true
                )
            }
        }
    }
}
