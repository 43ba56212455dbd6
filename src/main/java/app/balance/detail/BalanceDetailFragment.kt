/*
 * Shows a paged list of balance records with a sticky month header drawn over the list. initView
 * sets up the toolbar, registers this fragment as the list's data callback and starts a refresh.
 * The list then calls loadPage, which fetches a page from UserApi and passes the result to setList
 * or loadFail. The header's text comes from the contentDescription that BalanceRecordItem puts on
 * each row, and its slide-away offset comes from the row tags set there. The header is hidden
 * while the pull-to-refresh header moves or animates, and it is shown again once the refresh state
 * returns to None.
 */
package app.balance.detail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.mimenix.R
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener
import app.api.UserApi
import app.base.BaseFragment
import app.net.ApiClient
import app.resource.ResourceIds as ResIds
import app.ui.tabs.CommonAdapter
import app.util.LoadingTransformers
import app.util.makeGone
import app.util.makeVisible

class BalanceDetailFragment: BaseFragment(), CommonRefreshRecyclerView.RefreshDataCallBack, OnMultiPurposeListener {

    override fun getLayoutId(): Int = R.layout.fragment_balance_detail_new


    override fun initView() {
        with(requireView().findViewById<NormalToolbar>(ResIds.toolbar)){
            initStatusBarWhite(this)
            setTitle("余额流水")
            setActionBack { activity?.onBackPressed() }
        }

        with(requireView().findViewById<CommonRefreshRecyclerView>(ResIds.commonList)){
            setRefreshDataCallBack(this@BalanceDetailFragment)
            // Scroll events drive both the sticky header's date text and its push-up offset; see
            // StickyHeaderScrollListener.
            recyclerView.setOnScrollListener(StickyHeaderScrollListener())
            // Starting a refresh leads to the first loadPage call through the callback registered
            // just above.
            startRefresh()
        }
        // Starts blank; the scroll listener fills it from the topmost row's contentDescription.
        requireView().findViewById<TextView>(ResIds.tvStickyDate).text = ""
    }

    override fun initData() {

    }

    override fun loadPage(page: Int) {
        val stickyHeader = requireView().findViewById<View>(ResIds.stickyHeader)
        // Shown again on each page load, because the refresh-header callbacks below may have
        // hidden it.
        stickyHeader.makeVisible()

        // The success branch receives the page list after unwrapBean; any error marks the load as
        // failed instead. The disposable is handed to addDispose.
        val disposable = ApiClient.getService(UserApi::class.java)
                .getBalanceRecord(page)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({
                    requireView().findViewById<CommonRefreshRecyclerView>(ResIds.commonList).setList(it)
                },{
                    requireView().findViewById<CommonRefreshRecyclerView>(ResIds.commonList).loadFail()
                })
        addDispose(disposable)
    }

    /**
     * Rows are bound by BalanceRecordItem, which also sets the tags and descriptions the scroll
     * listener reads.
     */
    override fun createAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>  =
            CommonAdapter().register(BalanceRecordItem::class.java)

    override fun onStateChanged(
            refreshLayout: RefreshLayout,
            oldState: RefreshState,
            newState: RefreshState
    ) {
        // None is the idle state after a refresh or load ends, so this undoes the hiding done in
        // onHeaderMoving and onHeaderStartAnimator.
        if (newState == RefreshState.None){
            val stickyHeader = requireView().findViewById<View>(ResIds.stickyHeader)
            stickyHeader.makeVisible()
        }
    }

    override fun onHeaderStartAnimator(
            header: RefreshHeader?,
            headerHeight: Int,
            extendHeight: Int
    ) {
        val stickyHeader = requireView().findViewById<View>(ResIds.stickyHeader)
        stickyHeader.makeGone()
    }

    override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, extendHeight: Int) {

    }

    override fun onFooterReleased(footer: RefreshFooter?, footerHeight: Int, extendHeight: Int) {

    }

    override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {

    }

    override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {}

    override fun onFooterStartAnimator(footer: RefreshFooter?, footerHeight: Int, extendHeight: Int) {

    }

    override fun onHeaderMoving(
            header: RefreshHeader?,
            isDragging: Boolean,
            percent: Float,
            offset: Int,
            headerHeight: Int,
            extendHeight: Int
    ) {

        // Hidden on every move of the refresh header; onStateChanged shows it again once the state
        // is idle.
        val stickyHeader = requireView().findViewById<View>(ResIds.stickyHeader)
        stickyHeader.makeGone()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, extendHeight: Int) {

    }


    inner class StickyHeaderScrollListener : RecyclerView.OnScrollListener(){
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // The text is cleared first, so the header stays blank when the top child has no
            // contentDescription.
            requireView().findViewById<TextView>(ResIds.tvStickyDate).text = ""
            val childAt = recyclerView.getChildAt(0)
            if (childAt != null && childAt.contentDescription != null){

                val stickyHeader = requireView().findViewById<View>(ResIds.stickyHeader)
                stickyHeader.makeVisible()

                requireView().findViewById<TextView>(ResIds.tvStickyDate).text =
                        childAt.contentDescription.toString()
            }

            // Finds the row under a point horizontally centred on the header and one pixel below
            // its bottom edge, which is the row the header is about to meet.
            val position = recyclerView.findChildViewUnder(
                    (requireView().findViewById<View>(ResIds.stickyHeader).measuredWidth / 2).toFloat(),
                    (requireView().findViewById<View>(ResIds.stickyHeader).measuredHeight + 1).toFloat()
            )

            // an item tagged 2 starts a new month: push the sticky header up in front of it
            if (position != null && position.tag != null){
                val i = position.tag as Int
                val top = position.top
                // Example: with a 40px header and the next row's top at 25, this gives -15, so the
                // header is lifted 15px as the new month's row slides up under it.
                val i2 = top - requireView().findViewById<View>(ResIds.stickyHeader).measuredHeight
                if (i == 2) {
                    // Once that row's top reaches 0 or goes above it, the row is the top child, so
                    // the header returns to rest and shows that row's month.
                    if (position.top > 0) {
                        requireView().findViewById<View>(ResIds.stickyHeader).translationY = i2.toFloat()
                    } else {
                        requireView().findViewById<View>(ResIds.stickyHeader).translationY = 0f
                    }
                } else {
                    // Any other tag resets the offset, including the first row (1) and same-month
                    // rows (3).
                    requireView().findViewById<View>(ResIds.stickyHeader).translationY = 0f
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
