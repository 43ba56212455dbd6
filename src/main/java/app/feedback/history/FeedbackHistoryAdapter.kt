/*
 * Shows one user's feedback thread as a list in which each row is either a message the user sent
 * or a reply to it. getItemViewType sorts each item by sender and by whether it has text, and
 * convert fills the row's time, avatar, name, text and an image strip of up to four cells. Image
 * URLs pass through AppCache.toFullUrl before loading. The same URLs are joined into one
 * comma-separated string, and tapping any cell hands that string and the cell's index to
 * BigImageActivity.
 */
package app.feedback.history

import android.content.Intent
import android.os.Bundle
import cn.com.mimenix.R
import cn.com.mimenix.bean.FeedBackHistoryItemBean
import cn.com.mimenix.ui.zoo.BigImageActivity
import com.google.android.flexbox.FlexboxLayout
import app.base.BaseActivity
import app.cache.AppCache
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.DateUtils
import app.util.getDimenPx
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import kotlinx.android.synthetic.main.item_feedback_history.view.*
import app.util.DisplayUtil as ScreenUtils

class FeedbackHistoryAdapter : BaseRecyclerAdapter<FeedBackHistoryItemBean>(){
    /**
     * 自己发送的消息：有文字内容 / 无文字内容
     */
    val IS_ME_IS_CONTENT = 1
    val IS_ME_IS_NO_CONTENT = 2
    /**
     * 回复的消息：有文字内容 / 无文字内容
     */
    val NO_ME_IS_CONTENT = 3
    val NO_ME_IS_NO_CONTENT = 4

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_feedback_history
    }

    /**
     * Treats null content as empty, so a reply with null content yields NO_ME_IS_NO_CONTENT (4).
     * getLayoutId ignores the type, so all four types inflate item_feedback_history.
     */
    override fun getItemViewType(position: Int, data: FeedBackHistoryItemBean): Int {
        return if (data.isReply) {
            if (data.content.orEmpty().isNotEmpty()) {
                NO_ME_IS_CONTENT
            } else {
                NO_ME_IS_NO_CONTENT
            }
        } else {
            if (data.content.orEmpty().isNotEmpty()) {
                IS_ME_IS_CONTENT
            } else {
                IS_ME_IS_NO_CONTENT
            }
        }
    }

    override fun convert(vh: ViewHolder, data: FeedBackHistoryItemBean) {
        vh.itemView.tvTime.text = DateUtils.formatFullDateTime(data.ctime)
        // A sent message shows the cached user's avatar and nickname. A reply shows a fixed
        // drawable and a fixed centre title.
        if (!data.isReply) {
            vh.itemView.ivHead.loadImage(AppCache.instance.toFullUrl(AppCache.instance.getUserInfo()?.avatarUrl.toString()).toString(), R.drawable.ic_mine_head_default, R.drawable.ic_mine_head_default, true)
            vh.itemView.tvUserName.text = AppCache.instance.getUserInfo()?.nickname
        } else {
            vh.itemView.ivHead.loadImage(R.drawable.ic_feedback_head_default)
            vh.itemView.tvUserName.text = "EXAMPLEAPP帮助中心"
        }
        vh.itemView.tvContent.text = data.content
        // Covers both a null and an empty image list, so rows without images hide the whole strip.
        if (data.images.isNullOrEmpty()) {
            vh.itemView.layoutImg.makeGone()
        } else {
            vh.itemView.layoutImg.makeVisible()
            val layoutParams = vh.itemView.ivImg1.layoutParams as FlexboxLayout.LayoutParams
            // Four equal square cells share the screen width left after subtracting
            // getDimenPx(100). For example, a 1080 px screen with a 280 px margin gives 200 x 200
            // px cells. One params object is shared by all four views.
            layoutParams.width = (ScreenUtils.getScreenWidth(vh.mContext) - getDimenPx(100)) / 4
            layoutParams.height = layoutParams.width
            vh.itemView.ivImg1.layoutParams = layoutParams
            vh.itemView.ivImg2.layoutParams = layoutParams
            vh.itemView.ivImg3.layoutParams = layoutParams
            vh.itemView.ivImg4.layoutParams = layoutParams
            val sb = StringBuilder()
            // Holders are reused, so cells two to four are hidden first and shown again only for
            // the images this item has. Otherwise a previous row's pictures could stay visible.
            vh.itemView.ivImg2.makeGone()
            vh.itemView.ivImg3.makeGone()
            vh.itemView.ivImg4.makeGone()
            // sb receives every image, even those past the fourth, which get no cell. The viewer
            // can therefore page through more images than the row shows.
            data.images?.forEachIndexed { index, s ->
                if (index == 0) {
                    sb.append(AppCache.instance.toFullUrl(s))
                }else{
                    sb.append(","+AppCache.instance.toFullUrl(s))
                }
                when(index){
                    0->{
                        vh.itemView.ivImg1.loadImage(AppCache.instance.toFullUrl(s).toString(), roundedRadius = 8)
                    }
                    1->{
                        vh.itemView.ivImg2.makeVisible()
                        vh.itemView.ivImg2.loadImage(AppCache.instance.toFullUrl(s).toString(), roundedRadius = 8)
                    }
                    2->{
                        vh.itemView.ivImg3.makeVisible()
                        vh.itemView.ivImg3.loadImage(AppCache.instance.toFullUrl(s).toString(), roundedRadius = 8)
                    }
                    3->{
                        vh.itemView.ivImg4.makeVisible()
                        vh.itemView.ivImg4.loadImage(AppCache.instance.toFullUrl(s).toString(), roundedRadius = 8)
                    }
                }
            }
            // Each bind sets new listeners that capture this item's sb. Each passes its own fixed
            // index (0 to 3) as CURRENT_POSITION. A tap does nothing when the context is not a
            // BaseActivity.
            vh.itemView.ivImg1.setOnClickListener{
                if (vh.mContext is BaseActivity) {
                    val bundle = Bundle()
                    bundle.putString("BIG_IMAGE_URL", sb.toString())
                    bundle.putInt("CURRENT_POSITION", 0)
                    val intent = Intent(vh.mContext, BigImageActivity::class.java)
                    intent.putExtras(bundle)
                    vh.mContext.startActivity(intent)
                }
            }
            vh.itemView.ivImg2.setOnClickListener{
                if (vh.mContext is BaseActivity) {
                    val bundle = Bundle()
                    bundle.putString("BIG_IMAGE_URL", sb.toString())
                    bundle.putInt("CURRENT_POSITION", 1)
                    val intent = Intent(vh.mContext, BigImageActivity::class.java)
                    intent.putExtras(bundle)
                    vh.mContext.startActivity(intent)
                }
            }
            vh.itemView.ivImg3.setOnClickListener{
                if (vh.mContext is BaseActivity) {
                    val bundle = Bundle()
                    bundle.putString("BIG_IMAGE_URL", sb.toString())
                    bundle.putInt("CURRENT_POSITION", 2)
                    val intent = Intent(vh.mContext, BigImageActivity::class.java)
                    intent.putExtras(bundle)
                    vh.mContext.startActivity(intent)
                }
            }
            vh.itemView.ivImg4.setOnClickListener{
                if (vh.mContext is BaseActivity) {
                    val bundle = Bundle()
                    bundle.putString("BIG_IMAGE_URL", sb.toString())
                    bundle.putInt("CURRENT_POSITION", 3)
                    val intent = Intent(vh.mContext, BigImageActivity::class.java)
                    intent.putExtras(bundle)
                    vh.mContext.startActivity(intent)
                }
            }
        }
    }
}
