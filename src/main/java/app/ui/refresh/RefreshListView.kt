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
import k.r.a.a.e.e_2
import k.r.a.a.e.i_2

/**
 * Switches MultipleStatusView between loading, empty and content as the adapter's data changes.
 */
open class RefreshListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshObserver.Callback {

    var moreEnable: Boolean = false
       set(value) {
           field = value
           refreshLayout.e(false)
       }

    var refreshEnable: Boolean = false
        set(value) {
            field = value
            refreshLayout.f(false)
        }


    lateinit var loadingFrameLayout: MultipleStatusView
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView

    /**
     * The view starts in the loading state and stays there until showContent or the first adapter
     * change.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_common_refresh_list, this, true)
        loadingFrameLayout = findViewById(R.id.loadingFrameLayout)
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout.e(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        loadingFrameLayout.showLoading()
    }

    /**
     * An adapter with zero items shows the empty view, and any other count shows the content.
     * Without an adapter, nothing changes.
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
        refreshLayout.a(ClassicsFooter(context))
        val tvFinished = refreshLayout.layout.findViewById<TextView>(k.r.a.a.j.c.q)
        refreshLayout.a(ClearTextOnFinish(tvFinished))
    }

    /**
     * The text is cleared after super.a, so the blank text is set last.
     */
    class ClearTextOnFinish(private val tvFinished: TextView):
        k.r.a.a.k.g_2() {
        override fun a(
            layout: e_2?,
            success: Boolean
        ) {
            super.a(layout, success)
            tvFinished.text = ""
        }
    }

    /**
     * This is open so that subclasses can add steps. showContent makes the same two calls before
     * showing content.
     */
    open fun finishRefreshing() {
        refreshLayout.b()
        refreshLayout.d()
    }

    fun showContent() {
        refreshLayout.b()
        refreshLayout.d()
        loadingFrameLayout.showContent()
    }

    /**
     * This covers a layout manager that was cleared after init.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        recyclerView.adapter = adapter
        // A new RefreshObserver is registered on every call, so each adapter change routes to
        // onChanged.
        adapter.registerAdapterDataObserver(RefreshObserver(this))
    }

    /**
     * Refresh listener
     */
    fun setOnRefreshListener(listener: RefreshListener?) {
        refreshLayout.a(RefreshWrapper(listener))
    }

    /**
     * Refresh-Load More listener
     */
    fun setOnRefreshLoadmoreListener(onRefreshLoadmoreListener: k.r.a.a.k.b) {
        refreshLayout.a(onRefreshLoadmoreListener)
    }

    /**
     * A null listener is accepted, and the event is then ignored.
     */
    class RefreshWrapper(private val listener: RefreshListener?) :
        k.r.a.a.k.d {
        override fun b(it: i_2) {
            listener?.onRefresh()
        }
    }

    fun setOnLoadMoreListener(listener: LoadMoreListener?) {
        refreshLayout.a(LoadMoreWrapper(listener))
    }

    /**
     * A null listener is accepted, and the event is then ignored.
     */
    class LoadMoreWrapper(private val listener: LoadMoreListener?) :
        k.r.a.a.k.b {
        override fun a(layout: i_2) {
            listener?.onLoadMore()
        }
    }

    fun setOnLoadRetryClickListener(onLoadRetryClickListener: View.OnClickListener) {
        loadingFrameLayout.setOnRetryClickListener(onLoadRetryClickListener)
    }


}
