/*
 * Shows a pull-to-refresh list of activities loaded page by page, and opens a detail screen when
 * an item is tapped. The page-size constructor stores its value in the fragment arguments under
 * "PAGE_SIZE", the same key the pageSize field is annotated with. initView registers this fragment
 * as the refresh view's data callback, so the refresh view drives loadPage. Each loaded page goes
 * to the same CommonRefreshRecyclerView that the adapter and empty view belong to. A tap on an
 * ActionsListBean row builds an Intent carrying "ACT_ID" and starts ActionsDetailActivity.
 */
package app.stream

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import app.resource.ResourceIds as ResIds
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.api.ActApi
import app.net.ApiClient
import app.actions.list.ActionsListAdapter as ActionsListItemView
import app.util.LoadingTransformers
import app.util.EmptyViewFactory as Util
import cn.com.mimenix.R
import cn.com.mimenix.bean.ActionsListBean
import cn.com.mimenix.ui.activities.ActionsDetailActivity
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey
import java.io.Serializable

/**
 * The no-argument constructor is the primary one so the framework can recreate the fragment; any
 * configuration has to travel through arguments.
 */
class ActionListFragment() : LazyLoadFragment(),
    CommonRefreshRecyclerView.RefreshDataCallBack {

    /**
     * Puts pageSize into the arguments Bundle instead of a field, because arguments survive
     * recreation of the fragment and plain fields do not.
     */
    constructor(pageSize: Int) : this() {
        arguments = Bundle().apply { putInt("PAGE_SIZE", pageSize) }
    }

    /**
     * Starts at 0 and is annotated with the same "PAGE_SIZE" key that the secondary constructor
     * writes.
     */
    @BindKey("PAGE_SIZE")
    private var pageSize = 0
    /**
     * Called by the refresh view through RefreshDataCallBack with the page number it wants.
     */
    override fun loadPage(nextPage: Int) {
        // The pageSize value is passed as the status argument of getMyActList; unwrapBean turns
        // the response into a plain List<ActionsListBean>.
        val subscribe = ApiClient.getService(ActApi::class.java)
            .getMyActList(nextPage, status = pageSize)
            .compose(LoadingTransformers.unwrapBean<List<ActionsListBean>>())
            .subscribe(
                {
                    // Hands the loaded page to the refresh view, which owns the list contents and
                    // its empty and loading state.
                    requireView().findViewById<CommonRefreshRecyclerView>(ResIds.commonList)
                        .setList(
                            it
                        )
                },
                {
                    // On failure the refresh is ended explicitly so the pull-to-refresh indicator
                    // does not keep spinning; the error is then only printed.
                    requireView().findViewById<CommonRefreshRecyclerView>(ResIds.commonList)
                        .finishRefresh()
                    it.printStackTrace()
                }
            )
        // The subscription is handed to addDispose so it is tracked with the fragment rather than
        // left running on its own.
        addDispose(subscribe)
    }

    /**
     * Both overrides return properties declared below; property initializers run during
     * construction, so the values exist before either getter can be called.
     */
    override fun getAdapter() = adapter
    override fun getLayoutId() = layoutId
    private val layoutId = R.layout.layout_refresh_recyclerview_container
    private val adapter = CommonAdapter().register(ActionsListItemView(true))

    /**
     * Sets up the empty placeholder, the refresh callback and the row click handler on the shared
     * list view.
     */
    override fun initView() {

        // The placeholder shown when the list has no items reads "暂无活动" with the no-data icon;
        // context!! throws if the fragment is detached at this point.
        requireView().findViewById<CommonRefreshRecyclerView>(ResIds.commonList)
            .loadingFrameLayout.setEmptyView(
                Util.createPlaceholderView(
                    context!!,"暂无活动","",R.drawable.ic_no_data_actions
                )
            )
        requireView().findViewById<CommonRefreshRecyclerView>(ResIds.commonList)
            .setRefreshDataCallBack(this)
        // Clicks on rows of any other type fall through to the empty else branch and do nothing.
        this.adapter
            .setOnItemClickListener { t, position ->
                when (t) {
                    is ActionsListBean -> {
                        // 携带参数跳转到活动详情
                        val hostActivity = activity
                        // activity is read once into a local so a detached fragment simply skips
                        // navigation.
                        if (hostActivity != null) {
                            // Extras are listed as key/value pairs; here only "ACT_ID" with the
                            // item's actId.
                            val params = listOf<Pair<String, Any?>>("ACT_ID" to t.actId)
                            val intent = Intent(hostActivity, ActionsDetailActivity::class.java)
                            // Each pair is copied into the Intent by the loop below.
                            for ((key, value) in params) {
                                // Picks the putExtra overload from the runtime type; the first
                                // matching branch wins, so String is taken before CharSequence and
                                // arrays and ArrayList are cast to Serializable before the general
                                // Serializable case. A null value matches no branch and adds no
                                // extra.
                                when (value) {
                                    is Int -> intent.putExtra(key, value)
                                    is Byte -> intent.putExtra(key, value)
                                    is Char -> intent.putExtra(key, value)
                                    is Short -> intent.putExtra(key, value)
                                    is Boolean -> intent.putExtra(key, value)
                                    is Long -> intent.putExtra(key, value)
                                    is Float -> intent.putExtra(key, value)
                                    is Double -> intent.putExtra(key, value)
                                    is String -> intent.putExtra(key, value)
                                    is CharSequence -> intent.putExtra(key, value)
                                    is Parcelable -> intent.putExtra(key, value)
                                    is Array<*> -> intent.putExtra(key, value as Serializable)
                                    is ArrayList<*> -> intent.putExtra(key, value as Serializable)
                                    is Serializable -> intent.putExtra(key, value)
                                    is BooleanArray -> intent.putExtra(key, value)
                                    is ByteArray -> intent.putExtra(key, value)
                                    is ShortArray -> intent.putExtra(key, value)
                                    is CharArray -> intent.putExtra(key, value)
                                    is IntArray -> intent.putExtra(key, value)
                                    is LongArray -> intent.putExtra(key, value)
                                    is FloatArray -> intent.putExtra(key, value)
                                    is DoubleArray -> intent.putExtra(key, value)
                                    is Bundle -> intent.putExtra(key, value)
                                    is Intent -> intent.putExtra(key, value as Parcelable)
                                }
                            }
                            // Launched from the host activity, not the fragment, so no result is
                            // routed back here.
                            hostActivity.startActivity(intent)
                        }
                    }
                    else -> {

                    }
                }
            }
    }

    override fun initData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
