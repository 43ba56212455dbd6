package app.ui.tabs

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one row of a CommonAdapter. The row's view is reachable as itemView, rootView, view
 * and containerView; the position among the adapter's data (headers not counted) as itemPosition,
 * position() and dataPosition().
 */
class ViewHolder(itemView: View, private val commonAdapter: CommonAdapter) : RecyclerView.ViewHolder(itemView) {
    val mContext: Context = itemView.context
    val context: Context = itemView.context
    val rootView: View = itemView
    val view: View = itemView
    val containerView: View = itemView
    val itemPosition: Int get() = dataPosition()

    fun dataPosition(): Int = adapterPosition - commonAdapter.headerCount
    fun position(): Int = dataPosition()
}
