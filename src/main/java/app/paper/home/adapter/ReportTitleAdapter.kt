/*
 * Shows each report title string as one list row, putting it into the title text view of
 * item_paper_report; nothing is bound when the holder has no container view.
 */
package app.paper.home.adapter

import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import cn.com.mimenix.R
import kotlinx.android.synthetic.main.item_paper_report.view.*

class ReportTitleAdapter : BaseRecyclerAdapter<String>() {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_paper_report

    }

    override fun bindData(vh: ViewHolder, data: String) {
        vh.containerView?.let {
            it.tvReportTitle.text = data
        }
    }

}
