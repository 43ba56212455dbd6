/*
 * Shows either a RecyclerView or a caller-supplied empty view stacked beneath it in one
 * FrameLayout, depending on whether the adapter has items. Setting emptyView registers a
 * RefreshObserver on the adapter, with this view as its Callback. onChanged, the Callback method,
 * swaps which of the two is visible. Scrolling down onto the last position sets loading and calls
 * the load-more listener; loading stays true until setLoading(false). An adapter must be set
 * before emptyView, inflateEmptyView or setEmptyViewAndRefresh are used.
 */
package cn.com.mimenix.ui.widget.refresh

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.refresh.RefreshObserver

class EmptyFragment : LinearLayout, RefreshObserver.Callback {

    /**
     * Assigned only outside edit mode, so in the layout preview any access to it throws.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * Stays null in edit mode.
     */
    private var container: FrameLayout? = null

    private var adapterDataObserver: RecyclerView.AdapterDataObserver? = null

    var emptyView: View? = null
        set(d) {
            // Throws when no adapter is set yet, even when the view is being cleared with null, so
            // setAdapter must come first.
            val adapter = recyclerView!!.adapter ?: throw IllegalStateException("RecyclerView adapter is null")
            // The old view is removed and its observer unregistered before any new one is added,
            // so only one observer from this setter is registered at a time.
            field?.let {
                container!!.removeView(it)
                field = null
                adapterDataObserver?.let {
                    adapter.unregisterAdapterDataObserver(it)
                }
            }
            d?.let {
                // Index 0 places the empty view below the RecyclerView in the FrameLayout's
                // drawing order.
                container!!.addView(it, 0)
                field = d
                // The observer is tied to the adapter present at this moment.
                adapterDataObserver = RefreshObserver(this)
                adapter.registerAdapterDataObserver(adapterDataObserver!!)
            }
        }

    /**
     * Keeps checkLoadMore from firing again on every scroll; it is set true there and cleared only
     * through setLoading.
     */
    private var loading = false

    private var onLoadMoreListener: OnLoadMoreListener? = null

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter = adapter
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    /**
     * Inflated with container as the parent for layout params but not attached; the emptyView
     * setter attaches it, and onChanged applies the current visibility at once.
     */
    fun inflateEmptyView(res: Int): View = LayoutInflater.from(context).inflate(res, container, false)
        .also {
            emptyView = it
            onChanged()
        }

    private fun initView(attr: AttributeSet?) {
        // The layout preview shows a grey box with the class name instead of the list.
        if (isInEditMode) {
            val tv = TextView(context)
            tv.text = EmptyFragment::class.java.name
            addView(tv)
            setBackgroundColor(Color.GRAY)
        } else {
            container = FrameLayout(context)
            val containerParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            this.addView(container, containerParams)
            recyclerView = RecyclerView(context)
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    checkLoadMore(recyclerView, dx, dy)
                }
            })
            val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            container!!.addView(recyclerView, params)
        }
    }

    fun setEmptyViewAndRefresh(empty: View) = empty.also {
        emptyView = empty
        onChanged()
    }

    // Asks the listener for more data when scrolling down reaches the last item.
    private fun checkLoadMore(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only a downward scroll (dy > 0) can trigger loading.
        if (dy > 0 && !loading && null != onLoadMoreListener) {
            val lm = this.recyclerView.layoutManager!!
            val totalCount = lm.itemCount
            if (lm is LinearLayoutManager) {
                // For example, with 20 items this fires when position 19 becomes visible; layout
                // managers not derived from LinearLayoutManager never trigger it.
                if (lm.findLastVisibleItemPosition() == totalCount - 1) {
                    loading = true
                    onLoadMoreListener!!.onLoadMore()
                }
            }
        }
    }

    override fun onChanged() {
        val adapter = recyclerView.adapter
        // With zero items, the empty view shows and the list is taken out of layout with GONE.
        if (adapter!!.itemCount <= 0) {
            emptyView?.visibility = View.VISIBLE
            recyclerView!!.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }
}
