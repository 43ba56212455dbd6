/*
 * Shows each dictionary entry in a list row by putting its name into the row's type-name text
 * view.
 */
package cn.com.mimenix.ui.mine.pages

import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.bean.DictTypeByCodeBean
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.item_feedback_type.view.*

class FeedBackTypeAdapter(layoutResId: Int) : BaseRecyclerViewAdapter<DictTypeByCodeBean>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: DictTypeByCodeBean?) {
        val itemView = helper.itemView
        if (null == itemView)
            return
        // A null item only leaves the text empty; it does not throw.
        itemView.tvFeedbackTypeName.text = item?.name
    }

}
