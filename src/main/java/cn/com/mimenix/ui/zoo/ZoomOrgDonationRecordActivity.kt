/*
 * Shows one organization's donation records in a paged, pull-to-refresh list, with a sticky month
 * bar above it that shows the month and that month's bean and coffee totals. Loading starts in
 * onLoadData or the date picker, which ask DonateDetailViewModel for records. The records observer
 * fills the list, and the summary observer attaches monthly totals to the matching items and to
 * the bar. While scrolling, StickyHeaderScrollListener reads the top row's contentDescription to
 * relabel the bar and reads the row under it to push the bar upward. The refresh callbacks hide
 * the bar during a header pull and show it again when the pull settles.
 */
package cn.com.mimenix.ui.zoo

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.address.DateWheelPicker
import app.address.InsetDividerDecoration
import app.zoo.ui.zoom.ZoomOrgRecordDelegate
import app.util.DateUtils
import app.util.makeGone
import app.util.makeVisible

import cn.com.mimenix.R
import cn.com.mimenix.bean.ZoomOrgRecordBean
import cn.com.mimenix.bean.ZoomOrgRecordSummaryBean
import cn.com.mimenix.ui.widget.MultipleStatusView
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.ui.zoo.vm.DonateDetailViewModel
import cn.com.mimenix.util.parse.BindKey

import androidx.lifecycle.Observer

import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener

import kotlinx.android.synthetic.main.activity_zoom_org_record.*

class ZoomOrgDonationRecordActivity : BaseActivity(), CommonRefreshRecyclerView.RefreshDataCallBack,
    OnMultiPurposeListener {

    // Hides the sticky bar once the header animation starts. Together with onHeaderMoving, this
    // keeps it hidden for the whole pull; onStateChanged or onLoadData show it again.
    override fun onHeaderStartAnimator(view: RefreshHeader, height: Int, maxHeight: Int) {
        stickyHeader.makeGone()
    }

    override fun onFooterStartAnimator(view: RefreshFooter, height: Int, maxHeight: Int) {
    }

    // This listener issues no request; record requests are made in onLoadData.
    override fun onRefresh(refreshLayout: RefreshLayout) {
    }

    // Reads the field at call time, so it returns the adapter that initData2 assigns, not the
    // initial one.
    override fun provideAdapter(): RecyclerView.Adapter<*> = adapter

    override fun onHeaderFinish(view: RefreshHeader, success: Boolean) {
    }

    override fun onHeaderReleased(view: RefreshHeader, height: Int, maxHeight: Int) {
    }

    override fun onHeaderMoving(view: RefreshHeader, dragging: Boolean, percent: Float, offset: Int, height: Int, maxHeight: Int) {
        stickyHeader.makeGone()
    }

    override fun onFooterReleased(view: RefreshFooter, height: Int, maxHeight: Int) {
    }

    override fun onFooterFinish(view: RefreshFooter, success: Boolean) {
    }

    override fun onFooterMoving(view: RefreshFooter, dragging: Boolean, percent: Float, offset: Int, height: Int, maxHeight: Int) {
    }

    // Counterpart to the hiding in the RefreshHeader callbacks: the bar reappears only when the refresh
    // state settles on RefreshState.None.
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (newState == RefreshState.None) {
            stickyHeader.makeVisible()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    override fun getLayoutId2() = R.layout.activity_zoom_org_record

    // Assigned in initData2 before any observer, delegate or load uses it; reading it earlier
    // throws.
    private lateinit var donateDetailViewModel: DonateDetailViewModel

    // Filled from the "ORG_ID" extra that start puts in the Intent; every load request and the
    // delegate take it.
    @BindKey("ORG_ID")
    private lateinit var orgId: String

    // Replaced in initData2 by an adapter with ZoomOrgRecordDelegate registered; both observers
    // read this field, so they work on the replacement.
    private var adapter: CommonAdapter = CommonAdapter()

    // The view model must exist before the observers and the delegate are set up, and the
    // observers are registered before startRefresh so the first result is received.
    override fun initData2() {
        val toolbar = this.toolbar
        initStatusBarWhite(toolbar)
        toolbar.setTitle("我的捐赠明细")
        toolbar.setActionBack {
            onBackPressed()
        }
        donateDetailViewModel = getViewModel(DonateDetailViewModel::class.java)

        donateDetailViewModel.summary.observe(
            this,
            Observer { totalBean ->
                adapter.listData.forEach {
                    if (it is ZoomOrgRecordBean) {
                        // ctime must be non-null or this throws. The splits expect text like
                        // "2019年10月", which gives year 2019 and month 10; other text makes toInt
                        // or the index throw.
                        val thisItemMonth = DateUtils.formatCreateTimeYearMonth(it.ctime!!)
                        val itemRecordYear = (thisItemMonth.split("年")[0])
                        val itemRecordMonth = (thisItemMonth.split("年")[1].split("月")[0])
                        if (itemRecordYear.toInt() == totalBean.year && itemRecordMonth.toInt() == totalBean.month
                        ) {
                            // Every record of the summary's month gets the same summary object.
                            it.summaryBean = totalBean
                        }
                    }
                }
                adapter.notifyDataSetChanged()
                // Totals reach the bar only when it currently shows the summary's month, so a
                // summary for another month leaves the displayed numbers alone.
                tvStickyDate.text.let {
                    val summaryY = (it.split("年")[0])
                    val summaryM = (it.split("年")[1].split("月")[0])
                    if (totalBean.year == summaryY.toInt() && totalBean.month == summaryM.toInt()) {
                        tvCoffeeBeans.text = totalBean.beans.toString()
                        tvCoffee.text = totalBean.coffee.toString()
                    }
                }
            }
        )

        donateDetailViewModel.records.observe(
            this,
            Observer { data ->
                if (donateDetailViewModel.start.value == 0 && !TextUtils.isEmpty(donateDetailViewModel.choiceDate.value)) {
                    donateDetailViewModel.choiceDate.value!!.let {
                        currentMonth = it
                        tvStickyDate.text = "${it.split("/")[0]}年${it.split("/")[1]}月"
                        adapter.updateData(data)
                        adapter.notifyDataSetChanged()
                        statusView.showContent()
                    }

                } else {
                    commonList.setList(data)
                    statusView.showContent()
                }
            }
        )

        // Starts on the current month; "yyyy/MM" text such as "2019/10" is shown as "2019年10月".
        currentMonth = DateUtils.formatYearMonthSlash(System.currentTimeMillis())
        tvStickyDate.text = DateUtils.convertDateFormat(
            "yyyy/MM",
            "yyyy年MM月",
            currentMonth
        )
        tvStickyDate.setOnClickListener {
            showDatePicker()
        }
        adapter = CommonAdapter().register(ZoomOrgRecordDelegate(donateDetailViewModel, orgId))
        commonList.setAdapter(adapter)
        // Retry reloads from the start with no month filter, the same request as page 1.
        statusView.setOnRetryClickListener {
            donateDetailViewModel.loadDonateRecords("", 0, orgId)
        }
        commonList.refreshLayout.setOnMultiPurposeListener(this)
        commonList.recyclerView.addItemDecoration(InsetDividerDecoration())
        commonList.setRefreshDataCallBack(this)
        // Keeps the bar's label, totals and offset in step with the rows scrolled under it.
        commonList.recyclerView.setOnScrollListener(StickyHeaderScrollListener())
        commonList.startRefresh()

        // Totals read 0 until a summary for the shown month arrives.
        tvCoffeeBeans.text = "0"
        tvCoffee.text = "0"

    }

    override fun initView2() {
    }

    // The picker opens on currentMonth. A pick stores the month so later pages use it, relabels
    // the bar and reloads from start 0 for that month.
    private fun showDatePicker() {
        DateWheelPicker(
            this@ZoomOrgDonationRecordActivity,
            object : DateWheelPicker.DateSelectListener {
                override fun onDateSelected(date: String) {
                    currentMonth = date
                    tvStickyDate.text =
                        DateUtils.convertDateFormat(
                            "yyyy/MM",
                            "yyyy年MM月",
                            currentMonth
                        )
                    donateDetailViewModel.loadDonateRecords(currentMonth, 0, orgId)
                }
            },
            currentMonth, true
        )
    }

    // Overwritten in initData2 before any read; afterwards only the date picker changes it.
    private var currentMonth = "2019/10"

    // Page 1 requests from 0 with no month. Later pages pass currentMonth and the last list item's
    // index as the start, e.g. a last record with index 20 requests from 20; the cast throws if
    // that item is not a ZoomOrgRecordBean.
    override fun onLoadData(page: Int) {
        stickyHeader.makeVisible()
        if (page == 1) {
            donateDetailViewModel.loadDonateRecords("", 0, orgId)

        } else {
            donateDetailViewModel.loadDonateRecords(
                currentMonth,
                (commonList.list[commonList.list.size - 1] as ZoomOrgRecordBean).index,
                orgId
            )
        }
    }

    inner class StickyHeaderScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The first child is the topmost row on screen. Its contentDescription is read as
            // "date,beans,coffee", e.g. "2019年10月,30,3" sets the bar to that month with 30 and 3;
            // text with no comma sets only the date and resets both totals to "0".
            val firstVisibleChildView = recyclerView.getChildAt(0)
            if (firstVisibleChildView != null) {
                if (firstVisibleChildView.contentDescription != null) {
                    stickyHeader.makeVisible()
                    val contentDescription = firstVisibleChildView.contentDescription.toString()
                    if (!TextUtils.isEmpty(contentDescription)) {
                        if (contentDescription.contains(",")) {
                            tvStickyDate.text =
                                contentDescription.split(",")[0]
                            tvCoffeeBeans.text = contentDescription.split(",")[1]
                            tvCoffee.text = contentDescription.split(",")[2]

                        } else {
                            tvStickyDate.text = firstVisibleChildView.contentDescription.toString()
                            tvCoffeeBeans.text = "0"
                            tvCoffee.text = "0"

                        }
                    }
                }
            }

            // Looks at the row just below the bar's bottom edge at its horizontal centre. If that
            // row's tag is 2 and its top is still below 0, the bar shifts by top minus bar height,
            // e.g. top 60 with height 100 gives -40, so the row pushes the bar up. Otherwise the
            // offset goes back to 0. A non-Int tag throws on the cast.
            val childViewUnder =
                recyclerView.findChildViewUnder(
                    (stickyHeader.measuredWidth / 2).toFloat(),
                    (stickyHeader.measuredHeight + 1).toFloat()
                )
            if (childViewUnder != null && childViewUnder.tag != null) {
                val tagType = childViewUnder.tag as Int
                val dis = childViewUnder.top - stickyHeader.measuredHeight
                if (tagType == 2) {
                    if (childViewUnder.top > 0) {
                        stickyHeader.translationY = dis.toFloat()
                    } else {
                        stickyHeader.translationY = 0F

                    }
                } else {
                    stickyHeader.translationY = 0F
                }
            }
            // Debug log of the totals shown; it has no effect on the UI.
            Log.i("contentDescription", "tvCoffeeBeans===${tvCoffeeBeans.text}  tvCoffee===${tvCoffee.text}")
        }
    }

    companion object {
        /**
         * The "ORG_ID" key must match the BindKey on orgId, or the field is never filled.
         */
        fun start(context: Context, orgId: String) {
            Intent(context, ZoomOrgDonationRecordActivity::class.java).apply {
                putExtra("ORG_ID", orgId)
                context.startActivity(this)
            }
        }
    }

}
