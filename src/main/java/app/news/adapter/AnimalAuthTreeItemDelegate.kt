/*
 * Binds each AnimalAuthTreeBean row into the item_auth_animal_tree layout, setting the item name,
 * an optional category header and a checked or unchecked look. Whether the header shows depends on
 * the previous entry in commonAdapter.data, so items sharing a parent must sit next to each other
 * or the header repeats.
 */
package app.news.adapter

import cn.com.mimenix.R
import cn.com.mimenix.bean.AnimalAuthTreeBean
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getColor
import app.util.getDrawable
import app.util.makeGone
import app.util.makeVisible
import kotlinx.android.synthetic.main.item_auth_animal_tree.view.*

class AnimalAuthTreeItemDelegate : BaseRecyclerAdapter<AnimalAuthTreeBean>() {

    // Every position uses the same layout.
    override fun getLayoutId(position: Int): Int {
        return R.layout.item_auth_animal_tree
    }

    override fun convert(vh: ViewHolder, data: AnimalAuthTreeBean) {
        vh.itemView.apply {
            tvItem.text = data.name

            // Hidden first because a recycled view may still show a header from an earlier
            // binding.
            tvCategory.makeGone()
            // The category header is shown only on the first item of each parent group
            if (data.parentId != 0) {
                if (vh.position == 0) {
                    tvCategory.makeVisible()
                    tvCategory.text = data.parentName
                } else {
                    // Example: previous parentId 3 and this one 5 shows the header; both 3 keeps
                    // it hidden.
                    if ((commonAdapter.data[vh.position - 1] as AnimalAuthTreeBean).parentId != data.parentId) {
                        tvCategory.makeVisible()
                        tvCategory.text = data.parentName
                    }
                }
            }

            if (data.checked) {
                tvItem.setTextColor(getColor(R.color.colorText333333))
                tvItem.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getDrawable(R.drawable.ic_animal_checked, context),
                    null
                )
            } else {
                tvItem.setTextColor(getColor(R.color.colorText999999))
                tvItem.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getDrawable(R.drawable.ic_animal_unchecked, context),
                    null
                )
            }
        }
    }


}
