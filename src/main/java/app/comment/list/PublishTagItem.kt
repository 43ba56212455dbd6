package app.comment.list

import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getColor
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.bean.PublishTagBean
import kotlinx.android.synthetic.main.item_publish_tag.view.*

/**
 * 发布标签
 */
class PublishTagItem : BaseRecyclerAdapter<PublishTagBean>() {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.item_publish_tag
    }

    // Renders a publish tag as a rounded chip whose colours and background depend on whether the
    // tag is selected.
    override fun bindItem(holder: ViewHolder, item: PublishTagBean) {
        holder.itemView.apply {
            // This plain text is always overwritten by one of the styled spans below, so both
            // branches must set the text.
            tvTag.text = item.tagStr
            if (item.isSelect) {
                // A selected tag shows "# " and the tag name together in white on the filled
                // background.
                tvTag.text = SpanTextBuilder().apply {
                    append("# ${item.tagStr}", textColor = getColor(R.color.white))
                }.build()
                tvTag.setBackgroundResource(R.drawable.shape_solid_fac109_r16)
            } else {
                // An unselected tag shows "# " in the main colour and the name in the secondary
                // text colour, on the light background.
                tvTag.text = SpanTextBuilder().apply {
                    append("# ", textColor = getColor(R.color.colorMain))
                    append("${item.tagStr}", textColor = getColor(R.color.colorText66))
                }.build()
                tvTag.setBackgroundResource(R.drawable.shape_solid_fafafa_r16)
            }
        }

    }
}
