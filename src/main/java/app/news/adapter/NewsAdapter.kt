/*
 * Binds each NewsBean into a list card whose cover width is half the screen width minus 30dp. The
 * cover height is derived from that width, and the card loads the cover and avatar images, shows
 * the play icon for newsType 2, and draws the like count and icon from isLike and totalLike.
 * Tapping the like count, once startIfLogin lets the tap through, sends likeNews with the toggled
 * state. On success the listener flips isLike and totalLike on the bound bean itself, so a later
 * convert of the same item shows the new state.
 */
package app.news.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseActivity
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.cache.AppCache
import app.api.NewsApi
import app.net.ApiClient
import app.util.LoadingTransformers
import app.util.dp2px
import app.util.getColor
import app.util.getDrawable
import app.util.makeGone as gone
import app.util.loadImage
import app.util.startIfLogin
import app.util.span.SpanTextBuilder
import app.util.makeVisible as visible
import cn.com.mimenix.R
import cn.com.mimenix.bean.NewsBean
import java.util.HashMap
import app.util.getScreenWidth

class NewsAdapter : BaseRecyclerAdapter<NewsBean>() {

    /**
     * Cover heights keyed by adapter position; convert writes each entry just before it reads it
     * back.
     */
    @JvmField
    val imageHeights = HashMap<Int, Int>()

    override fun getItemLayout(viewType: Int): Int = R.layout.item_dynamic_list

    /**
     * Called per bound row; every view is reset here because recycled rows keep whatever the
     * previous item set.
     */
    override fun convert(vh: ViewHolder, data: NewsBean) {
        val view = vh.itemView

        // set img size
        val imageWidth = (vh.mContext.getScreenWidth() - vh.mContext.dp2px(30f)) / 2
        // Keeps a 172:229 aspect ratio with integer division, e.g. 1080px screen and 90px margin
        // give width 495 and height 113355/172 = 659.
        val imageHeight = imageWidth * 229 / 172
        imageHeights[vh.position()] = imageHeight

        imageHeights[vh.position()]?.let {

            // The cast yields null when ivPicOne is absent, so the safe calls below then skip the
            // resize.
            val params = view.findViewById<ImageView>(R.id.ivPicOne)?.layoutParams as ConstraintLayout.LayoutParams?

            params?.width = (vh.mContext.getScreenWidth() - vh.mContext.dp2px(30f)) / 2
            params?.height = imageHeights[vh.position()] as Int

            view.findViewById<ImageView>(R.id.ivPicOne).layoutParams = params
        }


        // load img
        view.findViewById<ImageView>(R.id.ivPicOne)?.let {

            // An empty imgUrl list falls back to an empty path, which still goes through toFullUrl
            // and then shows the placeholder or error drawable.
            val url = AppCache.instance.toFullUrl(if (data.imgUrl!!.isEmpty()) "" else data.imgUrl!![0])

            it.loadImage(url, placeholder = R.drawable.ic_placeholder_news_big, error = R.drawable.ic_placeholder_news_big, roundedRadius = vh.mContext.dp2px(4f), centerCrop = true)
        }

        // Hidden first, then re-shown only for newsType 2, so a recycled row never keeps a stale
        // play icon.
        view.findViewById<ImageView>(R.id.ivPlay).gone()
        if (data.newsType == 2) view.findViewById<ImageView>(R.id.ivPlay).visible()
        view.findViewById<TextView>(R.id.tvLookNum).gone()

        //标题
        view.findViewById<TextView>(R.id.tvTitle).text = SpanTextBuilder().apply { append("${data.title}", textColor = getColor(R.color.colorText333333)) }.build()

        //用户昵称
        view.findViewById<TextView>(R.id.tvAuthor).text = data.username

        //用户头像
        view.findViewById<ImageView>(R.id.ivAuthorHead).let {
            val url = AppCache.instance.toFullUrl("${data.userAvatarUrl}").toString()
            it.loadImage(url, placeholder = R.drawable.ic_mine_head_default, error = R.drawable.ic_mine_head_default, circleCrop = true)
        }

        // list 赞
        if (data.isLike) {
            view.findViewById<TextView>(R.id.tvZanNum).text = SpanTextBuilder().apply { append("${data.totalLike}", textColor = getColor(R.color.colorMain)) }.build()

            view.findViewById<TextView>(R.id.tvZanNum).setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_has_zan, view.context), null)

        } else {
            // When not liked, a zero count renders as empty text, leaving only the icon.
            view.findViewById<TextView>(R.id.tvZanNum).text = SpanTextBuilder().apply { append(if (data.totalLike > 0) "${data.totalLike}" else "", textColor = getColor(R.color.colorText66)) }.build()

            view.findViewById<TextView>(R.id.tvZanNum).setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_not_zan, view.context), null)
        }

        // 点赞
        view.findViewById<TextView>(R.id.tvZanNum).setOnClickListener(NewsZanClickListener(view, this, vh, data))

    }


    // 点赞
    private class NewsZanClickListener(private val itemView: View, adapter: NewsAdapter, private val vh: ViewHolder, private val data: NewsBean) : View.OnClickListener {

        /**
         * Reads data.isLike at tap time, so the request always asks for the opposite of the
         * currently shown state.
         */
        override fun onClick(v: View) {
            // Requires a BaseActivity context because the subscription is registered with its
            // addDispose.
            if (vh.mContext !is BaseActivity) return
            vh.mContext.startIfLogin {
                val view = itemView
                val baseActivity = vh.mContext
                // Disabled until the request finishes, on either the success or error branch.
                view.findViewById<TextView>(R.id.tvZanNum).isEnabled = false
                baseActivity.addDispose(ApiClient.getService(NewsApi::class.java)
                        .likeNews(data.id.toString(), !data.isLike)
                        .compose(LoadingTransformers.instance.unwrapBean())
                        .subscribe({
                            view.findViewById<TextView>(R.id.tvZanNum).isEnabled = true
                            if (data.isLike) {
                                data.isLike = false

                                // The text is built from the count before the decrement below,
                                // e.g. totalLike 1 renders as empty because 1 - 1 <= 0.
                                view.findViewById<TextView>(R.id.tvZanNum).text = SpanTextBuilder().apply { append(if (data.totalLike - 1 <= 0) "" else "${data.totalLike - 1}", textColor = getColor(R.color.colorText66)) }.build()

                                view.findViewById<TextView>(R.id.tvZanNum).setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_not_zan, view.context), null)

                                // Updates the bean after drawing, so the next convert shows the
                                // same count.
                                data.totalLike--

                            } else {

                                data.isLike = true

                                // Shows totalLike + 1 before the increment, matching what the next
                                // rebind will display.
                                view.findViewById<TextView>(R.id.tvZanNum).text = SpanTextBuilder().apply { append("${data.totalLike + 1}", textColor = getColor(R.color.colorMain)) }.build()

                                view.findViewById<TextView>(R.id.tvZanNum).setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_has_zan, view.context), null)

                                data.totalLike++
                            }

                        }, {
                            // On failure the bean and display stay unchanged; only the view is
                            // re-enabled so the user can retry.
                            view.findViewById<TextView>(R.id.tvZanNum).isEnabled = true
                            it.printStackTrace()
                        }))
            }

        }
    }
}
