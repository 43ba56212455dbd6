/*
 * Shows the picture grid for publishing, sizing each cell to a third of the screen width and
 * marking cells with a play icon when the list holds videos. When the list holds images, the last
 * cell turns into an add button until the list has more than nine items.
 */
package app.comment.list

import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.DisplayUtil
import app.util.getDimenPx
import app.util.loadImage
import app.util.makeVisible
import cn.com.mimenix.R
import kotlinx.android.synthetic.main.item_publish_image.view.*

/**
 * 发布图片
 * @property isVideo 为true时显示播放图标
 */
class PublishImageItem(val isVideo: Boolean) : BaseRecyclerAdapter<String>() {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.item_publish_image
    }

    override fun bindItem(holder: ViewHolder, item: String) {
        holder.itemView.apply {
            // The cell is square: width and height are both (screenWidth − getDimenPx(42)) / 3.
            // For example, on a 1080 px screen where getDimenPx(42) gives 126 px, each side is 318
            // px.
            val layoutParams = ivImage?.layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.width =
                (DisplayUtil.getScreenWidth(context) - getDimenPx(42)) / 3
            layoutParams?.height =
                (DisplayUtil.getScreenWidth(context) - getDimenPx(42)) / 3
            layoutParams?.dimensionRatio =
                "${holder.itemView.width}:${holder.itemView.width}"
            ivImage.layoutParams = layoutParams
            ivImage.loadImage( item, roundedRadius = getDimenPx(2))
            if (isVideo)
                ivPlay.makeVisible()
            // 最后一项在图片未满9张时显示为添加按钮
            if (!isVideo && holder.position() == commonAdapter.itemCount - 1) {
                if (commonAdapter.itemCount <= 9) {
                    ivImage.loadImage(R.drawable.ic_add_img_publish, circleCrop = true)
                }
            }
        }
    }
}
