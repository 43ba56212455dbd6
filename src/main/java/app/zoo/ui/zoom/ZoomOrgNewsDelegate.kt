/*
 * Binds an organisation news row with its title, its time and an optional thumbnail taken from a
 * comma-separated list of image URLs.
 */
package app.zoo.ui.zoom

import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getDimenPx
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.bean.ZoomOrgNewsBean
import kotlinx.android.synthetic.main.item_zoom_org_news.view.*

class ZoomOrgNewsDelegate : BaseRecyclerAdapter<ZoomOrgNewsBean>() {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_zoom_org_news
    }

    override fun bindItem(vh: ViewHolder, data: ZoomOrgNewsBean) {
        vh.rootView.apply {
            // The image is hidden first on every bind, so a recycled row never keeps the thumbnail
            // of an earlier item that had images.
            ivNewsImg.makeGone()
            if (!data.imgUrls.isNullOrEmpty()) {
                data.imgUrls?.split(",")?.let {
                    ivNewsImg.makeVisible()
                    // Only the first URL is shown: "a.jpg,b.jpg" loads a.jpg with rounded corners
                    // and ignores the rest.
                    ivNewsImg.loadImage(it.first(),
                        R.drawable.ic_placeholder_org_dynamic,
                        R.drawable.ic_placeholder_org_dynamic,
                        roundedRadius = getDimenPx(4))
                }
            }
            tvNewsTitle.text = data.title
            tvNewsTime.text = data.ctime
        }
    }
}
