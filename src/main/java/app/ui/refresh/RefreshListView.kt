/*
 * A FrameLayout that inflates a status view, a SmartRefreshLayout and a RecyclerView, and keeps
 * the status view in step with the adapter. It starts in the loading state. Once setAdapter
 * registers a RefreshObserver, adapter changes call onChanged, which shows the empty state for
 * zero items and content otherwise. Refresh and load-more events reach the plain listener
 * interfaces through small wrapper classes.
 */
package app.ui.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.mimenix.R
import cn.com.mimenix.ui.widget.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.internal.InternalClassics

open class RefreshListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshObserver.Callback {

    /**
     * The setter forwards each value to refreshLayout, and the field only records it.
     */
    var moreEnable: Boolean = false
       set(value) {
           field = value
           refreshLayout.setEnableLoadMore(value)
       }

    var refreshEnable: Boolean = false
        set(value) {
            field = value
            refreshLayout.setEnableRefresh(value)
        }


    lateinit var loadingFrameLayout: MultipleStatusView
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView

    /**
     * The three views are looked up in the inflated layout, so it must contain these ids or the
     * non-null assertions throw.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_common_refresh_list, this, true)
        loadingFrameLayout = findViewById(R.id.loadingFrameLayout)!!
        refreshLayout = findViewById(R.id.refreshLayout)!!
        recyclerView = findViewById(R.id.recyclerView)!!
        refreshLayout.setEnableLoadMore(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Loading stays visible until an adapter change reaches onChanged or showContent is
        // called.
        loadingFrameLayout.showLoading()
    }

    /**
     * Does nothing while no adapter is set.
     */
    override fun onChanged() {
        recyclerView.adapter?.let {
            if (it.itemCount == 0) {
                loadingFrameLayout.showEmpty()
            } else {
                loadingFrameLayout.showContent()
            }
        }
    }

    fun initFooter() {
        // 设置底部Footer，加载完成后清空提示文字
        refreshLayout.setRefreshFooter(ClassicsFooter(context))
        // The title text is looked up after the footer is set, so it belongs to the new footer,
        // and ClearTextOnFinish blanks it whenever the footer finishes.
        val tvFinished = refreshLayout.layout.findViewById<TextView>(InternalClassics.ID_TEXT_TITLE)!!
        refreshLayout.setOnMultiPurposeListener(ClearTextOnFinish(tvFinished))
    }

    class ClearTextOnFinish(private val tvFinished: TextView):
        com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener() {
        override fun onFooterFinish(
            layout: RefreshFooter?,
            success: Boolean
        ) {
            super.onFooterFinish(layout, success)
            tvFinished.text = ""
        }
    }

    /**
     * Ends both refresh and load-more without changing the status view.
     */
    open fun finishRefreshing() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    /**
     * Unlike finishRefreshing, this also forces the content state, even when there are zero items.
     */
    fun showContent() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        loadingFrameLayout.showContent()
    }

    /**
     * Each call registers another RefreshObserver on the given adapter, so the empty and content
     * states follow its changes.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        recyclerView.adapter = adapter
        adapter.registerAdapterDataObserver(RefreshObserver(this))
    }

    /**
     * Refresh listener
     */
    fun setOnRefreshListener(listener: RefreshListener?) {
        refreshLayout.setOnRefreshListener(RefreshWrapper(listener))
    }

    /**
     * Refresh-Load More listener
     */
    fun setOnRefreshLoadmoreListener(onRefreshLoadmoreListener: com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) {
        refreshLayout.setOnLoadMoreListener(onRefreshLoadmoreListener)
    }

    /**
     * Accepts a null listener, in which case the refresh event is ignored.
     */
    class RefreshWrapper(private val listener: RefreshListener?) :
        com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        override fun onRefresh(it: RefreshLayout) {
            listener?.onRefresh()
        }
    }

    fun setOnLoadMoreListener(listener: LoadMoreListener?) {
        refreshLayout.setOnLoadMoreListener(LoadMoreWrapper(listener))
    }

    /**
     * Works like RefreshWrapper but for load-more, and a null listener ignores the event.
     */
    class LoadMoreWrapper(private val listener: LoadMoreListener?) :
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        override fun onLoadMore(layout: RefreshLayout) {
            listener?.onLoadMore()
        }
    }

    fun setOnLoadRetryClickListener(onLoadRetryClickListener: View.OnClickListener) {
        loadingFrameLayout.setOnRetryClickListener(onLoadRetryClickListener)
    }


}
