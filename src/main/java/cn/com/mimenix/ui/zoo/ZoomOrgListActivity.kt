/*
 * Lists, page by page, the organizations tied to one animal in a two-column grid. The activity is
 * the refresh list's data callback, so each page request arrives in loadData with a page index.
 * loadData builds the query from the animal id, a region and the paging values, and calls
 * queryZooOrgs. It then hands the unwrapped list to setList, or calls loadFail on error. Tapping
 * an organization opens ZoomOrgDetailActivity with that item's id.
 */
package cn.com.mimenix.ui.zoo

import android.graphics.Rect
import android.view.View
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.cache.AppCache
import app.zoo.ui.zoom.ZoomOrgDelegate
import app.net.ApiClient
import app.api.ZooApi
import app.util.LoadingTransformers
import app.util.getDimenPx
import cn.com.mimenix.R
import cn.com.mimenix.bean.ZoomOrgBean
import cn.com.mimenix.bean.js.ZoomBean
import cn.com.mimenix.ui.widget.NormalToolbar
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey

class ZoomOrgListActivity : BaseActivity(), CommonRefreshRecyclerView.RefreshDataCallBack{

    /**
     * Supplies the animalId filter and the toolbar title.
     */
    @BindKey("ZOOM")
    lateinit var model: ZoomBean

    override fun getLayoutId2(): Int = R.layout.activity_zoom_medal_list

    /**
     * Items are drawn by ZoomOrgDelegate.
     */
    private val orgAdapter = CommonAdapter().apply {
        registerDelegates(ZoomOrgDelegate::class.java)
    }

    /**
     * In the two-column grid, even positions get 16 left and 6 right, odd ones 6 left and 16
     * right; each gets 15 on top and nothing at the bottom. Example: position 5 gives 5 % 2 = 1,
     * so the outer gap is on the right.
     */
    class GridSpacingDecoration() : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition

            when(position%2) {
                0-> {
                    outRect.set(getDimenPx(16), getDimenPx(15),getDimenPx(6), 0)
                }
                1-> {
                    outRect.set(getDimenPx(6), getDimenPx(15), getDimenPx(16), 0)
                }
            }
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return orgAdapter
    }

    override fun loadData(pageIndex: Int) {
        val params = ArrayMap<String, Any>()
        params["animalId"] = model.id
        val address = AppCache.instance.getLocationBean()?.address
        // A null or empty cached address falls back to a fixed default region string.
        params["region"] = if (address.isNullOrEmpty()) "\u91cd\u5e86\u5e02" else address
        params["pageNo"] = pageIndex
        // Twenty items are requested per page, whatever pageIndex is.
        params["pageSize"] = 20
        addDispose(
            ApiClient.getService(ZooApi::class.java)
                .queryZooOrgs(params)
                .compose(LoadingTransformers.instance.unwrapBean())
                .subscribe({
                    // The result is cast unchecked to MutableList<Any> for the list widget.
                    findViewById<CommonRefreshRecyclerView>(R.id.commonList).setList(it as MutableList<Any>)
                }, {
                    findViewById<CommonRefreshRecyclerView>(R.id.commonList).loadFail()
                })
        )
    }
    override fun initData2() {
        val toolBar = findViewById<NormalToolbar>(R.id.toolbar)
        initStatusBarWhite(toolBar)
        // Without a name, a fixed fallback title is used.
        toolBar.setTitle(model.animalCnName ?: "\u673a\u6784\u5217\u8868")
        toolBar.setActionBack {
            onBackPressed()
        }
        findViewById<CommonRefreshRecyclerView>(R.id.commonList).recyclerView.apply {
           addItemDecoration(GridSpacingDecoration())
           layoutManager = GridLayoutManager(this@ZoomOrgListActivity, 2)
        }
        // A clicked item that is not a ZoomOrgBean is ignored.
        orgAdapter.setOnItemClickListener(object : OnItemClickListener<Any>{
            override fun onItemClick(item: Any, position: Int) {
                (item as? ZoomOrgBean ?: return).apply {
                    ZoomOrgDetailActivity.start(this@ZoomOrgListActivity, id.toString())
                }
            }

        })
        // The callback is registered before refresh() so that the refresh can reach loadData.
        findViewById<CommonRefreshRecyclerView>(R.id.commonList).setRefreshDataCallBack(this)
        findViewById<CommonRefreshRecyclerView>(R.id.commonList).refresh()
    }

    override fun initView2() {
    }

    companion object

}
