/*
 * Binds organisation search results into list rows with avatar, name, address, a styled news count
 * and a one-line expandable list of guarded categories. Each literal occurrence of the search key
 * in that list is wrapped in a coloured font tag, and the text is then rendered through
 * HtmlCompat. Tapping the avatar opens the organisation detail screen with the bean's id as a
 * string.
 */
package app.paper.home.adapter

import android.view.View
import androidx.core.text.HtmlCompat
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.cache.AppCache
import app.util.DisplayUtil
import app.util.getColor
import app.util.loadImage
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.bean.PaperSearchOrgBean
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity
import kotlinx.android.synthetic.main.item_paper_search_org.view.*

class SearchOrgAdapter(private val searchKey: String) : BaseRecyclerAdapter<PaperSearchOrgBean>() {

    // Opens the detail screen for the bean it was built with, using the context of the row view it
    // holds.
    class OrgClickListener(val itemView: View,
                           adapter: SearchOrgAdapter,
                           val bean: PaperSearchOrgBean,
                           holder: ViewHolder
    ) : View.OnClickListener {
        override fun onClick(p0: View?) {
            ZoomOrgDetailActivity.start(itemView.context, bean.id.toString())
        }

    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_paper_search_org
    }

    override fun bindData(vh: ViewHolder, data: PaperSearchOrgBean) {
        vh.itemView.apply {
            ivOrgHead.loadImage(AppCache.toFullUrl(data.ngoAvatar ?: ""),
                    R.drawable.ic_mine_head_default, circleCrop = true)
            tvOrgName.text = data.ngoName
            tvOrgAddress.text = data.ngoAddr
            // A count of zero or less shows the same bold number and smaller unit text, but both
            // are drawn in the grey colorText99.
            if (data.newsNumber > 0) {
                tvNewsNum.text = SpanTextBuilder().apply {
                    append(data.newsNumber.toString(), isBold = true)
                    append("篇", textSize = 13)
                }.build()
            } else {
                tvNewsNum.text = SpanTextBuilder().apply {
                    append(data.newsNumber.toString(), isBold = true,
                            textColor = getColor(R.color.colorText99))
                    append("篇", textSize = 13,
                            textColor = getColor(R.color.colorText99))
                }.build()
            }
            val builder = StringBuilder()
            builder.apply {
                // A null animalTree leaves nothing after the label's colon, because replace is
                // then null and falls back to an empty string.
                val replace = data.animalTree?.replace(searchKey, "<font color='#E14724'>" + searchKey + "</font>")
                append("守护类目：${replace ?: ""}")
            }
            // The expandable text is given the screen width minus 32dp as its width, and only then
            // its line limit, text and ellipsis and expand styles.
            tvTypes.initWidth(DisplayUtil.getScreenWidth(vh.mContext) - DisplayUtil.dpToPx(32f))
            tvTypes.setMaxLines(1)
            tvTypes.setOriginalText(HtmlCompat.fromHtml(builder.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT))
            tvTypes.setEllipsizeColorStyle(getColor(R.color.color4B6395), R.drawable.ic_blue_down_expand_text)
            tvTypes.setExpandColorStyle(getColor(R.color.color4B6395), R.drawable.ic_blue_up_expand_text)
            ivOrgHead.setOnClickListener(OrgClickListener(this, this@SearchOrgAdapter, data, vh))
        }
    }
}
