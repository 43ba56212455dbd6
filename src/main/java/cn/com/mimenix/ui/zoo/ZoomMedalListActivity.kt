/*
 * Loads the organisation's medals once and shows them in a three-column grid under a full-width
 * header row. initData2 sets up the recycler's spacing decoration and grid layout, turns off
 * pull-to-refresh and load-more, registers this activity as the refresh callback and starts a
 * refresh. requestData then fetches page 1 and builds the list with the header string first and
 * the medals after it. Failures go to commonList.loadError. The span lookup and the spacing
 * decoration both assume the header sits at position 0 and that the grid has three columns.
 */
package cn.com.mimenix.ui.zoo

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ZooApi
import app.base.BaseActivity
import app.net.ApiClient
import app.ui.tabs.CommonAdapter
import app.util.LoadingTransformers
import app.util.buildPageParams
import app.util.getDimenPx
import app.zoo.ui.zoom.ZoomMedalDelegate
import app.zoo.ui.zoom.ZoomMedalTitleDelegate
import cn.com.mimenix.R
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import kotlinx.android.synthetic.main.activity_zoom_medal_list.*

class ZoomMedalListActivity : BaseActivity(), CommonRefreshRecyclerView.RefreshDataCallBack {
    override fun getLayoutId2(): Int {
        return R.layout.activity_zoom_medal_list
    }

    override fun getMedalAdapter(): RecyclerView.Adapter<*> {
        return medalAdapter
    }

    // Only page 1 is fetched, and any other page number does nothing, which matches load-more
    // being disabled.
    override fun requestData(i: Int) {
        if (i == 1) {
            val pageParams = buildPageParams(i)
            addDispose(ApiClient.instance.getService(ZooApi::class.java)
                    .getZooMedals(pageParams)
                    .compose(LoadingTransformers.applySchedulers())
                    .subscribe({ bean ->
                        // First item is the "totals,unlocks" header row
                        val list = ArrayList<Any>()
                        // With totals 12 and unlocks 5, item 0 becomes the string "12,5".
                        list.add("${bean.data!!.totals},${bean.data!!.unlocks}")
                        // If medalVoIPage is null, the list holds only the header.
                        bean.data!!.medalVoIPage?.let { list.addAll(it) }
                        commonList.setList(list)
                    }, {
                        commonList.loadError()
                    }))
        }
    }

    private val medalAdapter: CommonAdapter = CommonAdapter().apply {
        add(ZoomMedalDelegate::class.java)
        add(ZoomMedalTitleDelegate::class.java)
    }

    override fun initView2() {

    }

    override fun initData2() {
        val toolbar = findViewById<NormalToolbar>(R.id.toolbar)
        initStatusBarWhite(toolbar)
        toolbar.setLeftTitle("机构勋章")
        toolbar.setActionBack {
            onBackPressed()
        }
        commonList.recyclerView.let {
            it.addItemDecoration(MedalSpacingDecoration())
            // The three spans here must match the 3 in ZoomMedalSpanSizeLookup and the % 3 in
            // MedalSpacingDecoration.
            val manager = GridLayoutManager(this@ZoomMedalListActivity, 3)
            manager.spanSizeLookup = ZoomMedalSpanSizeLookup()
            it.layoutManager = manager
        }
        commonList.refreshLayout.setEnableRefresh(false)
        commonList.setMoreEnable(false)
        // The callback is registered before startRefresh so that this activity receives the first
        // load.
        commonList.setRefreshDataCallBack(this)
        commonList.startRefresh()
    }

    // The header row spans the full width of the grid
    class ZoomMedalSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Position 0 takes all 3 spans, so it fills a whole row, and every medal takes one
            // cell.
            return if (position == 0) {
                3
            } else {
                1
            }
        }
    }

    class MedalSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val params = view.layoutParams as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition
            // The header gets no offsets.
            if (position == 0) return
            // Subtracting 1 skips the header so medals map to columns. Position 1 is column 0 with
            // 10 on the left, position 2 is column 1 with 5 on each side, position 3 is column 2
            // with 10 on the right, and position 4 wraps back to column 0. Every medal gets a
            // bottom gap of 5.
            when ((position - 1) % 3) {
                0 -> outRect.set(getDimenPx(10), 0, 0, getDimenPx(5))
                1 -> outRect.set(getDimenPx(5), 0, getDimenPx(5), getDimenPx(5))
                2 -> outRect.set(0, 0, getDimenPx(10), getDimenPx(5))
            }
        }
    }

    companion object
}
