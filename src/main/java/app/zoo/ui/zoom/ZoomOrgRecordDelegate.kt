/*
 * Binds one donation record row and groups rows by month under a sticky date header. Each row
 * compares its year-month with the previous record in the adapter data to decide whether it starts
 * a new group. A row that starts a group shows the header, and if it has no monthly summary it
 * asks DonateDetailViewModel to load one for that year and month. Tapping the header opens a date
 * picker that reloads records from the start.
 */
package app.zoo.ui.zoom

import android.annotation.SuppressLint
import app.address.DateWheelPicker
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.DateUtils
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.bean.ZoomOrgRecordBean
import cn.com.mimenix.ui.zoo.vm.DonateDetailViewModel
import kotlinx.android.synthetic.main.item_zoom_org_record.view.*

class ZoomOrgRecordDelegate(
    val donateDetailViewModel: DonateDetailViewModel, val orgId: String,
) : BaseRecyclerAdapter<ZoomOrgRecordBean>() {

    companion object {}

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_zoom_org_record
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(vh: ViewHolder, data: ZoomOrgRecordBean) {
        vh.rootView.apply {
            tvRecordTitle.text = if (data.type == 1) data.name else "豆豆"
            // The amount is used for type 2 and the quantity for every other type, while the unit
            // depends on type 1. So a type 3 record shows its quantity with the 粒 unit and the
            // coffee icon.
            tvRecordCount.text = "${if (data.type == 2) data.amount else data.quantity}${
                if (data.type == 1) {
                    "杯"
                } else {
                    "粒"
                }
            }"
            ivRecordType.setImageResource(
                if (data.type == 2) {
                    R.drawable.ic_zoom_record_beans
                } else {
                    R.drawable.ic_zoom_record_coffee
                }
            )
            tvRecordTime.text = data.ctime
            // ctime must be non-null. The formatted year-month becomes the header text, which is
            // later split on 年 and 月 to recover the numbers.
            val createYearMonth = DateUtils.formatCreateTimeYearMonth(data.ctime!!)
            tvStickyDate.text = createYearMonth
            val contentDescription = StringBuilder(createYearMonth)
            if (data.summaryBean != null) {
                tvCoffeeBeans.text = "${data.summaryBean?.beans}"
                tvCoffee.text = "${data.summaryBean?.coffee}"
                contentDescription.append(",").append("${data.summaryBean?.beans}")
                    .append(",").append("${data.summaryBean?.coffee}")
            } else {
                tvCoffeeBeans.text = ""
                tvCoffee.text = ""
            }
            // The content description holds the year-month plus any summary totals, joined by
            // commas.
            vh.itemView.contentDescription = contentDescription.toString()
            // The tag marks each row's role: 1 for the first row, 2 for a later row that starts a
            // new month, and 3 for a row that continues the previous month.
            if (vh.itemPosition == 0) {
                itemHeader.makeVisible()
                vh.itemView.tag = 1
                // 当第一条item 也使用吸顶功能，需要手动获取年和月份来加载接口
                val date = tvStickyDate.text.split("年")[0]
                val month = tvStickyDate.text.split("年")[1].split("月")[0]
                // The load is requested only while summaryBean is null. The text before 年 becomes
                // the year, and the text between 年 and 月 becomes the month.
                if (data.summaryBean == null) {
                    donateDetailViewModel.loadDonateDetail(date.toInt(), month.toInt(), orgId)
                }
            } else {
                // The previous adapter item is cast to a record and must hold a non-null ctime for
                // the month comparison.
                val dataList = commonAdapter.data as List<ZoomOrgRecordBean>
                val preCreateYearMonth =
                    DateUtils.formatCreateTimeYearMonth(dataList[vh.itemPosition - 1].ctime!!)
                if (DateUtils.formatCreateTimeYearMonth(data.ctime!!) == preCreateYearMonth) {
                    itemHeader.makeGone()
                    vh.itemView.tag = 3
                } else {
                    itemHeader.makeVisible()
                    vh.itemView.tag = 2
                    val date = tvStickyDate.text.split("年")[0]
                    val month = tvStickyDate.text.split("年")[1].split("月")[0]
                    if (data.summaryBean == null) {
                        donateDetailViewModel.loadDonateDetail(date.toInt(), month.toInt(), orgId)
                    }
                }
            }
            // The picker opens on the current header text, and a chosen date reloads this
            // organisation's records from offset 0.
            tvStickyDate.setOnClickListener {
                DateWheelPicker(context, object : DateWheelPicker.DateSelectListener {
                    override fun onDateSelected(date: String) {
                        donateDetailViewModel.loadDonateRecords(choiceDate = date,
                            start = 0,
                            orgId = orgId)
                    }
                }, tvStickyDate.text.toString(), true)
            }
        }
    }
}
