/*
 * Binds an organisation ad row by putting the bean's contents text into the message view; no other
 * field of the bean is used.
 */
package app.zoo.ui.zoom

import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import cn.com.mimenix.R
import cn.com.mimenix.bean.ZoomOrgAdBean
import kotlinx.android.synthetic.main.item_zoom_org_ad_info.view.*

class ZoomOrgAdDelegate : BaseRecyclerAdapter<ZoomOrgAdBean>() {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_zoom_org_ad_info
    }

    override fun bindItem(vh: ViewHolder, data: ZoomOrgAdBean) {
        vh.rootView.apply {
            message.text = data.contents
        }
    }
}
