/*
 * Forwards adapter data changes to a single Callback after full changes, range changes, inserts
 * and removals, so that a holder such as RefreshListView can update its state.
 */
package app.ui.refresh

import androidx.recyclerview.widget.RecyclerView

/**
 * 监听Adapter数据是否更新了
 */
class RefreshObserver(private val callback: Callback?): RecyclerView.AdapterDataObserver() {


    /**
     * Each override keeps the base behaviour first and then notifies.
     */
    override fun onChanged() {
        super.onChanged()
        notifyCallback()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        super.onItemRangeChanged(positionStart, itemCount)
        notifyCallback()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        notifyCallback()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        super.onItemRangeRemoved(positionStart, itemCount)
        notifyCallback()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        super.onItemRangeChanged(positionStart, itemCount, payload)
        notifyCallback()
    }



    /**
     * With a null callback, every notification does nothing.
     */
    fun notifyCallback() {
        callback?.let {
            callback.onChanged()
        }
    }

    interface Callback {
        fun onChanged()
    }


}
