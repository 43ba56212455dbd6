/*
 * Shows articles matching a keyword and an entity id in a two-column staggered grid, loading pages
 * through the refresh callback `loadData`. `initView` routes each click by item type: videos open
 * a video detail screen, and anything else opens the reader. For the reader case it remembers the
 * clicked position. A later `FlagEvent` from the event bus then updates the like state of that
 * remembered item, and a `FocusEvent` reloads the whole list.
 */
package app.paper.list

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.event.FlagEvent
import app.event.FocusEvent
import app.api.NewsApi
import app.net.ApiClient
import app.ui.decoration.StaggeredSpacingDecoration
import app.paper.home.adapter.PaperHomeAdapter
import app.util.LoadingTransformers
import app.util.dp2px
import cn.com.mimenix.R
import cn.com.mimenix.bean.NewsBean
import cn.com.mimenix.ui.dynamic.VideoListDetailActivity
import cn.com.mimenix.ui.paper.PaperReadActivity
import cn.com.mimenix.ui.paper.adapter.WrapStaggeredGridLayoutManager
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_relative_paper_list.*
import org.greenrobot.eventbus.Subscribe

class RelatedPaperListFragment : LazyLoadFragment(), CommonRefreshRecyclerView.RefreshDataCallBack {

    companion object

    @BindKey("NGO_ID")
    private var ngoId: Int = 0 // 主体Id
    /**
     * Set only when a non-video item is clicked, and read by `clickZan` to find the item whose
     * like state changed; it starts at 0.
     */
    private var selectedPosition: Int = 0
    private val layoutId: Int = R.layout.fragment_relative_paper_list
    /**
     * `getAdapter` returns this same instance, so the refresh list and the click and event
     * handlers all work on one item list.
     */
    private val adapter = CommonAdapter().apply {
        // 初始化支持显示的item
        register(PaperHomeAdapter::class.java)
    }

    @BindKey("KEY_WORD")
    private val keyWord: String = ""

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return adapter
    }

    /**
     * Applies the flag to the remembered item and moves its count by one. For example, flag true
     * with `totalLike` 5 gives 6, and flag false with 5 gives 4. The whole list is then redrawn.
     */
    @Subscribe
    fun clickZan(clickZanEvent: FlagEvent) {
        val bean = adapter.getItems()[selectedPosition] as NewsBean
        bean.isLike = clickZanEvent.flag
        if (clickZanEvent.flag) {
            bean.totalLike = bean.totalLike + 1
        } else {
            bean.totalLike = bean.totalLike - 1
        }
        adapter.notifyDataSetChanged()
    }

    @Subscribe
    fun focusChange(event: FocusEvent) {
        commonList.refresh()
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Order matters here: the same `manager` goes to both the RecyclerView and
     * `StaggerScrollListener`, and registering this fragment as callback lets the list call
     * `loadData`.
     */
    override fun initView() {
        toolbar.also {
            it.setTitle("相关文章")
            it.setActionBack { activity?.onBackPressed() }
        }

        adapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(t: Any?, position: Int) {
                if (t is NewsBean) {
                    // Type 2 items open the video detail screen with the item id under
                    // `FIRST_DYNAMIC_ID`. `selectedPosition` is left unchanged on this path.
                    if (t.newsType == 2) {
                        val extras = listOf<Pair<String, Any?>>("FIRST_DYNAMIC_ID" to t.id)
                        val currentActivity = activity
                        if (currentActivity != null) {
                            val intent = Intent(currentActivity, VideoListDetailActivity::class.java)
                            // 按值的类型写入Intent参数
                            for ((key, value) in extras) {
                                // Only the first matching branch runs, so a `String` is written as
                                // a String before the `CharSequence` or `Serializable` checks. A
                                // value matching no branch, null included, is not written.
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
                                    is ArrayList<*> -> intent.putExtra(key, value)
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
                            currentActivity.startActivity(intent)
                        }
                    } else {

                        // Remembered so the like event that follows reading updates this item.
                        selectedPosition = position
                        PaperReadActivity.start(activity!!, t)
                    }

                }
            }
        })

        commonList.apply {
            setIsWaterFall(true)
            // 创建瀑布流分隔线
            getRecyclerView().addItemDecoration(StaggeredSpacingDecoration(context.dp2px(10f)))
            // The grid has two vertical columns, with 10dp spacing converted to pixels by the
            // decoration above.
            val manager = WrapStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // 创建布局管理
            getRecyclerView().layoutManager = manager
            // With gap handling off, the manager does not move items to fill column gaps on its
            // own. `StaggerScrollListener` triggers that re-layout instead.
            manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            // 取消动画
            (getRecyclerView().itemAnimator as DefaultItemAnimator)?.supportsChangeAnimations = false
            (getRecyclerView().itemAnimator as SimpleItemAnimator)?.supportsChangeAnimations = false
            (getRecyclerView().itemAnimator as DefaultItemAnimator)?.changeDuration = 0

            // 取消RecyclerView.ItemAnimator
            getRecyclerView().itemAnimator = null
            // Tells RecyclerView its own size does not depend on adapter contents, so item changes
            // need not re-measure it.
            getRecyclerView().setHasFixedSize(true)

            getRecyclerView().addOnScrollListener(StaggerScrollListener(manager))
            initRefresh()
            setRefreshDataCallBack(this@RelatedPaperListFragment)
        }
    }

    /**
     * Queries by `keyWord`, `ngoId` and the requested page, and unwraps the response before
     * handing the list to `commonList`. Errors go to `loadFail`. The subscription is passed to
     * `addDispose`.
     */
    override fun loadData(page: Int) {
        addDispose(ApiClient.getService(NewsApi::class.java)
                .searchNewsByNgoKey(keyWord, ngoId, page)
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({ t ->
                    commonList?.setList(t)
                }, {
                    commonList?.loadFail()
                }))
    }

    override fun initData() {
    }

    /**
     * Re-lays out the columns when scrolling settles near the top of the grid.
     */
    class StaggerScrollListener(private val manager: WrapStaggeredGridLayoutManager) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Two slots, one per column. Each slot receives the first fully visible adapter
            // position in that column.
            val lastPositions = IntArray(2)
            manager.findFirstCompletelyVisibleItemPositions(lastPositions)
            // Example: positions [0, 1] after scrolling stops match, so span assignments are
            // invalidated and items are redistributed across both columns. Positions [4, 5] do not
            // match.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastPositions[0] == 1 || lastPositions[1] == 1)) {
                manager.invalidateSpanAssignments()
            }
        }
    }
}
