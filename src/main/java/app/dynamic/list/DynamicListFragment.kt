/*
 * Shows a waterfall list of dynamic items whose data source and click behavior depend on
 * enterFlag. Entry 2 shows the cached AppCache.dynamicList with load-more off, entry 1 fetches
 * published items page by page, and any other entry fetches refused ones. initView builds the
 * adapter and registers this fragment as the list's refresh callback, through which page requests
 * reach loadPage. Two EventBus handlers keep it current: refresh reloads when an event's count
 * matches enterFlag, and clickZan adjusts the like state of the row saved in position when an
 * article was opened.
 */
package app.dynamic.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.resource.ResourceIds
import app.api.NewsApi
import app.base.LazyLoadFragment
import app.ui.tabs.CommonAdapter
import app.cache.AppCache
import app.event.CountEvent
import app.event.FlagEvent
import app.net.ApiClient
import app.util.EmptyViewFactory
import app.util.LoadingTransformers
import cn.com.mimenix.R
import cn.com.mimenix.bean.DynamicListBean
import cn.com.mimenix.bean.NewsBean
import cn.com.mimenix.ui.dynamic.PublishDynamicActivity
import cn.com.mimenix.ui.dynamic.VideoListDetailActivity
import cn.com.mimenix.ui.paper.PaperReadActivity
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable

/**
 * 动态列表，多个入口共用同一个Fragment，通过enterFlag区分
 */
class DynamicListFragment(var type: Int = 1) : LazyLoadFragment(),
    CommonRefreshRecyclerView.RefreshDataCallBack {
    /**
     * Created in initView; getAdapter throws if reached before that, and clickZan ignores events.
     */
    private lateinit var adapter: CommonAdapter

    /**
     * Uses the same key that newInstance stores in the arguments bundle. 1 selects published
     * items, 2 the cached editable list, and any other value selects refused items.
     */
    @BindKey("ENTER_FLAG")
    var enterFlag: Int = 1

    override fun getLayoutId() = R.layout.layout_refresh_recyclerview_container

    companion object Factory {
        /**
         * The type value goes both to the constructor and into the arguments under ENTER_FLAG.
         */
        fun newInstance(type: Int): DynamicListFragment {
            val bundle = Bundle()
            val f = DynamicListFragment(type)
            bundle.putInt("ENTER_FLAG", type)
            f.arguments = bundle
            return f
        }
    }

    /**
     * 当前点击条目在列表中的位置，点赞后据此更新列表数据
     */
    var position = -1

    @Subscribe
    fun clickZan(clickZanEvent: FlagEvent) {
        // Relies on position from the last article click; the event is ignored unless it indexes
        // a DynamicListBean in adapter.data.
        if (!this::adapter.isInitialized || position !in adapter.data.indices) return
        val bean: DynamicListBean = adapter.data[position] as? DynamicListBean ?: return
        bean.hasLike = clickZanEvent.flag
        // Counts change by exactly one per event with no lower bound, so a total of 5 becomes 6 on
        // true and 4 on false.
        if (clickZanEvent.flag) {
            bean.totalLike += 1
        } else {
            bean.totalLike -= 1
        }
        adapter.notifyDataSetChanged()
    }

    override fun getAdapter(): RecyclerView.Adapter<*> = adapter

    override fun initView() {
        adapter = CommonAdapter()
        // The registered item binder receives the same entry flag as this fragment.
        adapter.register(DynamicListAdapter(enterFlag))
        // The footer is inflated against the list for layout params but not attached, leaving
        // attachment to the adapter.
        adapter.addFooterView(
            LayoutInflater.from(activity!!).inflate(
                R.layout.layout_footer_home_list,
                this.requireView().findViewById(ResourceIds.commonList),
                false
            )
        )
        // The waterfall mode is set before applyLayout runs.
        this.requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList)
            .setIsWaterFall(true)
        this.requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList).applyLayout()
        // Entry 2 gets its whole list at once from the cache, so there are no further pages to
        // request.
        if (enterFlag == 2) {
            this.requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList)
                .setMoreEnable(false)
        }
        // Pull-to-refresh is off for every entry; reloads come from the refresh event's
        // toTopAndRefresh instead.
        this.requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList)
            .setRefreshEnable(false)
        val emptyView = EmptyViewFactory.createPlaceholderView(
            context!!,
            "暂无动态，赶快去发布吧~",
            "",
            R.drawable.ic_no_data_my_dynamic
        )
        this.requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList)
            .loadingFrameLayout.setEmptyView(emptyView)
        // This registration is what routes page requests to loadPage.
        this.requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList)
            .setRefreshDataCallBack(this)
        // Only DynamicListBean rows react. Entry 1 opens viewers, while all other entries open the
        // publish screen for editing.
        adapter.setOnItemClickListener { item, index ->
            if (item is DynamicListBean) {
                if (enterFlag == 1) {
                    // newsType 2 is handled as video here and elsewhere (IS_VIDEO).
                    if (item.newsType == 2) {
                        val b = Bundle()
                        b.putInt("FIRST_DYNAMIC_ID", item.newId)
                        // USER_ID is added only when the cached id parses as an Int: "42" gives
                        // 42, while a missing user or "abc" leaves it out.
                        val id = AppCache.userInfo?.id ?: ""
                        id.toIntOrNull()?.let { b.putInt("USER_ID", it) }
                        activity?.let {
                            val i = Intent(it, VideoListDetailActivity::class.java)
                            i.putExtras(b)
                            it.startActivity(i)
                        }
                    } else {
                        // Only article opens record position, so a later FlagEvent updates this
                        // row.
                        position = index
                        // The reader gets the current user's details; if no user is cached, it
                        // falls back to type 0 and empty name and avatar.
                        val paper = NewsBean()
                        val user = AppCache.userInfo
                        paper.apply {
                            id = item.newId
                            userAuth = user?.type ?: 0
                            newsType = 0
                            username = user?.nickname ?: ""
                            userAvatarUrl = user?.avatarUrl ?: ""
                        }
                        PaperReadActivity.start(activity!!, paper)
                    }
                } else {
                    if (item.newsType == 2) {
                        // Entry 2 passes the whole item under EDIT_KEY, while other entries pass
                        // only its id as a string under ESSAY_ID.
                        if (enterFlag == 2) {
                            val b = Bundle()
                            b.putSerializable("EDIT_KEY", item as Serializable)
                            b.putBoolean("IS_VIDEO", true)
                            b.putBoolean("IS_EIDT", true)
                            activity?.let {
                                val i = Intent(it, PublishDynamicActivity::class.java)
                                i.putExtras(b)
                                it.startActivity(i)
                            }
                        } else {
                            val b = Bundle()
                            b.putString("ESSAY_ID", item.id.toString())
                            b.putBoolean("IS_VIDEO", true)
                            b.putBoolean("IS_EIDT", true)
                            activity?.let {
                                val i = Intent(it, PublishDynamicActivity::class.java)
                                i.putExtras(b)
                                it.startActivity(i)
                            }
                        }
                    } else {
                        // Non-video items go through startEdit with the item itself.
                        PublishDynamicActivity.startEdit(activity!!, item)
                    }
                }
            }
        }
    }

    /**
     * Only the fragment whose enterFlag equals the event count reloads, and view?. skips the call
     * when no view exists.
     */
    @Subscribe
    fun refresh(refreshDynamicListEvent: CountEvent) {
        if (enterFlag == refreshDynamicListEvent.count) {
            view?.findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList)
                ?.toTopAndRefresh()
        }
    }

    /**
     * Left empty; list content arrives through loadPage.
     */
    override fun initData() {
    }

    /**
     * Entry 2 ignores page and replaces the list with the cached one each time.
     */
    override fun loadPage(page: Int) {
        if (enterFlag == 2) {
            this.requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList)
                .setList(AppCache.dynamicList)
            return
        }
        // Entry 1 loads issued items; every other entry loads refused ones.
        val obs = if (enterFlag == 1) {
            ApiClient.getService(NewsApi::class.java).getPublishedDynamic(page)
        } else {
            ApiClient.getService(NewsApi::class.java).getRefusedDynamic(page)
        }.compose(LoadingTransformers.unwrapBean())

        // Tracked through addDispose. On error, DropErrorConsumer discards the failure and the
        // list keeps its current contents.
        addDispose(obs.subscribe({
            this.requireView().findViewById<CommonRefreshRecyclerView>(ResourceIds.commonList)
                .setList(it)
        }, DropErrorConsumer))

    }

    /**
     * Swallows load errors without any logging or UI change.
     */
    object DropErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
