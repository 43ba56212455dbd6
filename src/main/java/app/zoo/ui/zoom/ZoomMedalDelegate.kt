/*
 * Binds one medal row: loads the medal image, shows a lock icon while the medal is not unlocked,
 * and renders a progress label of donated count over needed count. A donated count of zero styles
 * both the name and the progress label grey with a grey outline. Any other count uses dark text
 * with an orange outline.
 */
package app.zoo.ui.zoom

import android.graphics.Color
import android.view.View
import app.cache.AppCache
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getColor
import app.util.loadImage
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.bean.ZoomMedalBean
import kotlinx.android.synthetic.main.item_zoom_medal.view.*

class ZoomMedalDelegate : BaseRecyclerAdapter<ZoomMedalBean>() {
    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.item_zoom_medal
    }

    override fun bind(vh: ViewHolder, data: ZoomMedalBean) {
        vh.rootView.apply {
            tvMedalName.text = data.medalName
            if (data.level == 0) {
                data.level = 1
            }
            // Every bound medal must carry an image path. Both branches use the same placeholder
            // for loading and for errors.
            data.image!!.let {
                // Absolute URLs are loaded as-is, relative paths are resolved first
                if (it.contains("http")) {
                    ivMedalImg.loadImage(it, R.drawable.ic_placeholder_org_dynamic, R.drawable.ic_placeholder_org_dynamic)
                } else {
                    ivMedalImg.loadImage(AppCache.instance.toFullUrl(it).toString(), R.drawable.ic_placeholder_org_dynamic, R.drawable.ic_placeholder_org_dynamic)
                }
            }
            // The lock icon follows only the unlock flag, not the donated count that drives the
            // rest of the styling.
            ivLock.visibility = if (!data.unlock) View.VISIBLE else View.GONE
            // The suffix is empty when need is zero or less. For example, donated 3 with need 10
            // shows "3/10", but with need 0 it shows just "3".
            val need = if (data.need > 0) "/" + data.need else ""
            tvMetalNeedNum.text = if (data.donated == 0) {
                SpanTextBuilder().apply {
                    append("未解锁", textColor = getColor(R.color.colorText999999))
                }.build()
            } else {
                SpanTextBuilder().apply {
                    append("${data.donated}", textColor = Color.parseColor("#333333"))
                    append("${need}", textColor = Color.parseColor("#999999"))
                }.build()
            }
            // This overwrites the plain name set at the start of bind with a coloured span.
            if (data.donated == 0) {
                tvMedalName.text = SpanTextBuilder().apply {
                    append(data.medalName.toString(), textColor = getColor(R.color.colorText999999))
                }.build()
                tvMetalNeedNum.setBackgroundResource(R.drawable.shape_stroke_999999_r12_1px)
            } else {
                tvMedalName.text = SpanTextBuilder().apply {
                    append(data.medalName.toString(), textColor = getColor(R.color.colorText333333))
                }.build()
                tvMetalNeedNum.setBackgroundResource(R.drawable.shape_stroke_ffb026_r12_1px)
            }
        }
    }
}
