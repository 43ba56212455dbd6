/*
 * Binds an organisation list row: a rounded background image, a circle-cropped logo, the
 * organisation name and its region.
 */
package app.zoo.ui.zoom

import app.cache.AppCache
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getDimenPx
import app.util.loadImage
import cn.com.mimenix.R
import cn.com.mimenix.bean.ZoomOrgBean
import kotlinx.android.synthetic.main.item_zoom_org.view.*

class ZoomOrgDelegate : BaseRecyclerAdapter<ZoomOrgBean>() {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_zoom_org
    }

    override fun bindItem(vh: ViewHolder, data: ZoomOrgBean) {
        vh.rootView.apply {
            // The background value goes straight to the image loader, while the logo below is
            // first resolved into a full URL through AppCache.
            ivPic1.loadImage(
                data.background,
                R.drawable.ic_placeholder_org_list,
                R.drawable.ic_placeholder_org_list,
                roundedRadius = getDimenPx(8)
            )
            // A null logo is passed on as an empty path rather than null.
            ivHead.loadImage(AppCache.instance.toFullUrl(data.logo ?: "").toString(),
                R.drawable.ic_mine_head_default, R.drawable.ic_mine_head_default, circleCrop = true)
            tvOrgName.text = data.name
            tvLocation.text = data.region
        }
    }
}
