/*
 * Shows one category's share list in a refreshable list. initView registers a TransferItemBinder
 * for the category, sets a custom empty view, and makes this fragment the list's refresh callback.
 * The list then calls getAdapter and loadData(page) as it needs pages. loadData picks a ShareApi
 * endpoint by the category string, unwraps the response, and hands bean.users to the list, or
 * marks the load as failed. Each subscription is passed to addDispose.
 */
package app.ui.love

import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ShareApi
import app.base.LazyLoadFragment
import app.love.adapter.TransferItemBinder
import app.net.ApiClient
import app.resource.ResourceIds
import app.ui.tabs.CommonAdapter
import app.util.LoadingTransformers
import app.util.logDebug
import app.util.getColor
import cn.com.mimenix.R
import cn.com.mimenix.bean.ShareLoveBean
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView

class LoveListFragment constructor(private val category: String) : LazyLoadFragment(),
    CommonRefreshRecyclerView.RefreshDataCallBack {
    private val adapter = CommonAdapter()
    override fun getLayoutId(): Int = R.layout.layout_refresh_recyclerview_container

    override fun initData() {
        logDebug("init TransferPagerFragment: $category")
    }

    override fun initView() {
        adapter.addItemBinder(TransferItemBinder(category))
        // The view is inflated with a null parent, so it gets no layout params from a container.
        // Its text colour is set before it is handed to the list's loading frame as the empty
        // view.
        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.placeholder_empty_view2, null)
        view.findViewById<TextView>(ResourceIds.tvEmpty).setTextColor(getColor(R.color.colorText))
        requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList).loadingFrameLayout.setEmptyView(
            view
        )
        requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList)
            .setRefreshDataCallBack(this)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return adapter
    }

    override fun loadData(page: Int) {
        // The category string chooses the endpoint: the first literal calls getFirstShares, the
        // second calls shareAll, and every other value, empty included, falls to shareSecond. All
        // three receive the same page number.
        when (category) {
            "排行榜" -> {
                ApiClient.instance.getService(ShareApi::class.java).getFirstShares(page)
            }
            "第一棒" -> {
                ApiClient.instance.getService(ShareApi::class.java).shareAll(page)
            }
            else -> {
                ApiClient.instance.getService(ShareApi::class.java).shareSecond(page)
            }
        }.compose(LoadingTransformers.unwrapBean()).subscribe({ bean: ShareLoveBean ->
            requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList)
                .setList(bean.users)
        }, {
            requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList)
                .loadFail()
        }).let { addDispose(it) }
    }
}
