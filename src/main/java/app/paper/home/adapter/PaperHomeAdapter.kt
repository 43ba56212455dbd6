/*
 * Renders news items as list rows in one of four layouts and wires up their avatar, like, select
 * and delete taps. resolveItemType picks a row type from the item's newsType and image counts, and
 * getLayoutResId maps that type to a layout. bindItem fills the views, sizes the picture from the
 * screen width and attaches the listeners. The like and select listeners change the bound NewsBean
 * in place, so later binds of the same item show the new state. picHeightCache and chooseMode are
 * adapter-wide state read on every bind, and chooseMode only affects rows bound after
 * setChooseMode is called.
 */
package app.paper.home.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import app.api.NewsApi
import app.cache.AppCache
import app.event.IntEvent
import app.net.ApiClient
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.LoadingTransformers
import app.util.getColor
import app.util.getDimenPx
import app.util.getDrawable
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.startIfLogin
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import app.base.BaseActivity
import cn.com.mimenix.bean.NewsBean
import cn.com.mimenix.ui.mine.PersonInfoActivity
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity
import app.util.getScreenWidth
import kotlinx.android.synthetic.main.item_paper_home_only_image_article.view.*
import java.io.Serializable

/**
 * callback receives selection changes and must be non-null for select mode to show the choose
 * icon. showDelete turns on the delete/choose controls. Every occurrence of redText inside a title
 * is drawn in red.
 */
class PaperHomeAdapter(
    private val callback: SelectionListener? = null,
    private val showDelete: Boolean = false,
    private val redText: String = ""
) : BaseRecyclerAdapter<NewsBean>() {

    /* 条目是否可选 */
    private var chooseMode = false
    /**
     * Maps a data position to the picture height in pixels computed for it; bindItem writes
     * entries for types 2, 3 and 4, and nothing here ever removes them.
     */
    private val picHeightCache = HashMap<Int, Int>()

    /**
     * Called by ChooseClickListener after each toggle of an item's isChoose flag.
     */
    interface SelectionListener {
        fun onSelectionChanged()
    }

    /**
     * Checked in order. newsType 0 or 2 gives type 2 when there are images. Otherwise no
     * images gives 1, a non-positive imgCount gives 4 for official items and 3 for others, and
     * anything else gives 2.
     */
    override fun resolveItemType(position: Int, data: NewsBean): Int {
        // A null imgUrl list counts as zero images.
        val imgSize = data.imgUrl?.size ?: 0
        return when {
            (data.newsType == 0 || data.newsType == 2) && imgSize > 0 -> 2
            imgSize == 0 -> 1//无图
            // Reached only when images are present and newsType is neither 0 nor 2. For example,
            // newsType 1 with two image URLs, imgCount 0 and isOfficial true gives type 4.
            data.imgCount <= 0 -> if (data.isOfficial) 4 else 3
            else -> 2
        }
    }

    /**
     * Any type outside 1 to 4 falls back to the text-only layout.
     */
    override fun getLayoutResId(viewType: Int) = when (viewType) {
        1 -> R.layout.item_paper_home_text
        3 -> R.layout.item_paper_home_image
        2 -> R.layout.item_paper_home_only_image_article
        4 -> R.layout.item_paper_home_official_article
        else -> R.layout.item_paper_home_text
    }


    override fun bindItem(holder: ViewHolder, data: NewsBean) {
        // Any exception thrown while binding is caught below and logged, so the remaining steps
        // for that row are skipped and its views keep whatever they showed before.
        try {
            holder.itemView.run {
                // Integer arithmetic truncates each step. If getScreenWidth() returns 1080 and getDimenPx(30)
                // returns 90, picWidth is 495. Types 2 and 4 then get a height of 495*229/172 =
                // 659, and type 3 gets 495*114/172 = 328.
                val picWidth =
                    (holder.mContext.getScreenWidth() - getDimenPx(30)) / 2
                when (holder.itemViewType) {
                    2,
                    4 -> picHeightCache[holder.dataPosition()] =
                        picWidth * 229 / 172
                }
                when (holder.itemViewType) {
                    3 -> picHeightCache[holder.dataPosition()] =
                        picWidth * 114 / 172
                }
                // The picture is resized only when a height is cached for this position; the width
                // set here equals picWidth.
                if (picHeightCache[holder.dataPosition()] != null) {
                    val layoutParams = ivPicOne?.layoutParams as ConstraintLayout.LayoutParams?
                    layoutParams?.width = (holder.mContext.getScreenWidth() - getDimenPx(30)) / 2
                    layoutParams?.height = picHeightCache[holder.dataPosition()]?:0
                    ivPicOne.layoutParams = layoutParams
                }
                //多图标示
                if (holder.itemViewType == 2) {
                    //类型0、2之外显示新闻图片数
                    if (data.newsType != 0 && data.newsType != 2) {
                        // A type 2 row with a newsType other than 0 or 2 only comes from the last
                        // branch of resolveItemType, so the count shown here is positive.
                        tvImageNum.makeVisible()
                        tvImageNum.text = data.imgCount.toString()
                        ivPlay.makeGone()
                    } else {
                        tvImageNum.makeGone()
                        ivPlay.makeGone()
                        // Of the two newsTypes that reach this branch, only 2 shows the play icon,
                        // and 0 hides both badges.
                        if (data.newsType == 2) {
                            ivPlay.makeVisible()
                        }
                    }
                }

                //加载图片
                if (holder.itemViewType == 3 || holder.itemViewType == 2) {
                    if (holder.itemViewType == 2) {
                        // Type 2 rows use the image-only placeholder, while types 1, 3 and 4 use
                        // the big news placeholder. Every type loads the first URL of imgUrl, made
                        // absolute by AppCache.toFullUrl, with corners rounded by getDimenPx(4).
                        ivPicOne?.loadImage(
                            AppCache.instance.toFullUrl(data.imgUrl!![0]),
                            R.drawable.ic_placeholder_news_only_img,
                            R.drawable.ic_placeholder_news_only_img,
                            roundedRadius = getDimenPx(4)
                        )
                    } else {
                        ivPicOne?.loadImage(
                            AppCache.instance.toFullUrl(data.imgUrl!![0]),
                            R.drawable.ic_placeholder_news_big,
                            R.drawable.ic_placeholder_news_big,
                            roundedRadius = getDimenPx(4)
                        )
                    }
                } else {
                    ivPicOne?.loadImage(
                        AppCache.instance.toFullUrl(data.imgUrl!![0]),
                        R.drawable.ic_placeholder_news_big,
                        R.drawable.ic_placeholder_news_big,
                        roundedRadius = getDimenPx(4)
                    )
                }

                //设置点赞状态
                if (data.isLike) {
                    // A liked item always shows its count in the main color, even when that count
                    // is zero. An unliked item hides a count of zero or less and uses the grey
                    // text color.
                    tvZanNum.text = SpanTextBuilder().apply {
                        append(
                            data.totalLike.toString(),
                            textColor = getColor(R.color.colorMain)
                        )
                    }.build()
                    tvZanNum.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        getDrawable(R.drawable.ic_has_zan, context),
                        null
                    )
                } else {
                    tvZanNum.text = SpanTextBuilder().apply {
                        append(
                            if (data.totalLike > 0) data.totalLike.toString() else "",
                            textColor = getColor(R.color.colorText66)
                        )
                    }.build()
                    tvZanNum.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        getDrawable(R.drawable.ic_not_zan, context),
                        null
                    )
                }

                // Set from the model on every bind, so a recycled row never keeps another item's
                // selection icon.
                if (data.isChoose) {
                    ivChoose.setImageResource(R.drawable.ic_choose_collect_selected)
                } else {
                    ivChoose.setImageResource(R.drawable.ic_choose_collect_unselected)
                }

                if (data.isTop) {
                    tvTop.makeVisible()
                } else {
                    tvTop.makeGone()
                }
                // fromHtml(...).toString() drops the font tag, so titleHtml is plain title text,
                // and the color is applied afterwards through setTextColor. For example, an unread
                // type 4 item gets white text, and any read item gets grey #999999 whatever its
                // type.
                val titleHtml = if (data.hasRead) {
                    HtmlCompat.fromHtml(
                        "<font color='#999999'>${data.title}</font>",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ).toString()
                } else {
                    if (holder.itemViewType == 4) {
                        HtmlCompat.fromHtml(
                            "<font color='#ffffff'>${data.title}</font>",
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        ).toString()
                    } else
                        HtmlCompat.fromHtml(
                            "<font color='#333333'>${data.title}</font>",
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        ).toString()
                }
                // Each occurrence of redText is wrapped in a red font tag and the string is parsed
                // as HTML again. The resulting span keeps the match red, while setTextColor below
                // colors the rest of the title.
                val redStr = titleHtml.replace(redText, "<font color='#E14724'>$redText</font>")
                tvTitle.text = HtmlCompat.fromHtml(redStr, HtmlCompat.FROM_HTML_MODE_COMPACT)
                tvTitle.setTextColor(
                    Color.parseColor(
                        if (data.hasRead) "#999999" else if (holder.itemViewType == 4) "#ffffff" else "#333333"
                    )
                )
                tvAuthor.text = data.username
                ivAuthorHead.loadImage(
                    AppCache.instance.toFullUrl(data.userAvatarUrl.toString()).toString(),
                    R.drawable.ic_mine_head_default,
                    R.drawable.ic_mine_head_default,
                    true
                )
                // Values other than 0 to 3 leave ivHeadTag as it is.
                when (data.userAuth) {
                    0, 1 -> {
                        ivHeadTag.makeGone()
                    }
                    2 -> {
                        ivHeadTag.makeVisible()
                        ivHeadTag.setImageResource(R.drawable.ic_vip_tag)
                    }
                    3 -> {
                        ivHeadTag.makeVisible()
                        ivHeadTag.setImageResource(R.drawable.ic_ngo_tag)
                    }
                }

                // Runs after the userAuth branch, so an official item shows the official tag
                // whatever its userAuth value, replacing the vip or ngo tag or revealing a tag
                // hidden for 0 or 1.
                if (data.isOfficial) {
                    ivHeadTag.makeVisible()
                    ivHeadTag.setImageResource(R.drawable.ic_official_tag)
                }


                // userAuth 3 opens the organisation detail screen with memId. Any other value
                // opens PersonInfoActivity, but only when the holder's context is a BaseActivity.
                ivAuthorHead.setOnClickListener {
                    if (data.userAuth == 3) {
                        ZoomOrgDetailActivity.start(
                            holder.mContext,
                            data.memId.toString()
                        )
                    } else {
                        val ctx = holder.mContext
                        if (ctx is BaseActivity) {
                            val params = listOf<Pair<String, Any?>>("ID_KEY" to data.memId.toString())
                            val intent = Intent(ctx, PersonInfoActivity::class.java)
                            // 按值的类型放入extra
                            for ((key, value) in params) {
                                // Branch order matters. String is tested before CharSequence, and
                                // Array and ArrayList before the general Serializable case, so
                                // each value gets the most specific putExtra overload. With the
                                // single ID_KEY pair here, the String branch is the one taken.
                                when (value) {
                                    is Int -> intent.putExtra(key, value)
                                    is Byte -> intent.putExtra(key, value)
                                    is Char -> intent.putExtra(key, value)
                                    is Short -> intent.putExtra(key, value)
                                    is Boolean -> intent.putExtra(key, value)
                                    is Long -> intent.putExtra(key, value)
                                    is Float -> intent.putExtra(key, value)
                                    is Double -> intent.putExtra(key, value)
                                    is String -> intent.putExtra(key, value)
                                    is CharSequence -> intent.putExtra(key, value)
                                    is Parcelable -> intent.putExtra(key, value)
                                    is Array<*> -> intent.putExtra(key, value as Serializable)
                                    is ArrayList<*> -> intent.putExtra(key, value as Serializable)
                                    is Serializable -> intent.putExtra(key, value)
                                    is BooleanArray -> intent.putExtra(key, value)
                                    is ByteArray -> intent.putExtra(key, value)
                                    is ShortArray -> intent.putExtra(key, value)
                                    is CharArray -> intent.putExtra(key, value)
                                    is IntArray -> intent.putExtra(key, value)
                                    is LongArray -> intent.putExtra(key, value)
                                    is FloatArray -> intent.putExtra(key, value)
                                    is DoubleArray -> intent.putExtra(key, value)
                                    is Bundle -> intent.putExtra(key, value)
                                    is Intent -> intent.putExtra(key, value as Parcelable)
                                }
                            }
                            ctx.startActivity(intent)
                        }
                    }
                }

                //点赞按钮点击事件
                tvZanNum.tag = data
                // The tag holds the bound NewsBean so the like listener can check, by identity,
                // whether this view still shows the same item when the request answers.
                tvZanNum.setOnClickListener(ZanClickListener(this, this@PaperHomeAdapter, holder, data))
                // When showDelete is false, this block leaves the visibility of ivDelete and
                // ivChoose untouched.
                if (showDelete) {
                    ivDelete.makeVisible()
                    ivChoose.makeGone()
                    //有callback且处于可选状态时显示选择按钮
                    if (callback != null && chooseMode) {
                        ivDelete.makeGone()
                        ivChoose.makeVisible()
                        // The choose listener is attached only when callback is non-null, which is
                        // what the callback!! in ChooseClickListener relies on.
                        ivChoose.setOnClickListener(
                            ChooseClickListener(
                                this,
                                this@PaperHomeAdapter,
                                holder,
                                data
                            )
                        )
                    } else {
                        ivChoose.makeGone()
                        ivDelete.makeVisible()
                    }
                }
                // Set for every row regardless of showDelete. A tap creates an IntEvent with the
                // row's data position and calls register on it.
                ivDelete.setOnClickListener {
                    //删除帖子
                    IntEvent(holder.dataPosition()).register()
                }
            }
        } catch (e: Exception) {
            // Logged with an empty tag and only the exception's message text.
            Log.i("", e.message.toString())
        }

    }

    /**
     * Sends a like or unlike request for one item and mirrors the result in both the model and the
     * row.
     */
    class ZanClickListener(
        private val itemView: View,
        private val adapter: PaperHomeAdapter,
        private val holder: ViewHolder,
        private val news: NewsBean
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val context = holder.mContext
            if (context is BaseActivity) {
                context.startIfLogin {
                    val activity = holder.mContext as BaseActivity
                    // Stays disabled until the request succeeds or fails, so a second tap cannot
                    // send another toggle while one is pending.
                    itemView.tvZanNum.isEnabled = false
                    // The request asks for the opposite of the current isLike, and its
                    // subscription is handed to the activity through addDispose.
                    activity.addDispose(
                        ApiClient.getService(NewsApi::class.java)
                            .likeNews(news.id.toString(), !news.isLike)
                            .compose(LoadingTransformers.unwrapBean())
                            .subscribe({
                                           itemView.tvZanNum.isEnabled = true
                                // If the row has been rebound to another item in the meantime,
                                // zanView is null and only the NewsBean is updated. The next bind
                                // of this item then shows the new values.
                                val zanView = if (itemView.tvZanNum.tag === news) itemView.tvZanNum else null
                                // 点赞
                                if (news.isLike) {
                                    // 取消点赞
                                    news.isLike = false
                                    // The label is built from totalLike before it is decremented.
                                    // For example, 1 like turns into an empty label, and totalLike
                                    // then becomes 0.
                                    zanView?.text = SpanTextBuilder().apply {
                                        append(
                                            if ((news.totalLike - 1) <= 0) "" else "${news.totalLike - 1}",
                                            textColor = getColor(R.color.colorText66)
                                        )
                                    }.build()
                                    zanView?.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        null,
                                        getDrawable(R.drawable.ic_not_zan, itemView.context),
                                        null
                                    )
                                    news.totalLike = news.totalLike - 1
                                } else {
                                    news.isLike = true
                                    // The same order applies when liking: 4 likes show "5", and
                                    // totalLike then becomes 5.
                                    zanView?.text = SpanTextBuilder().apply {
                                        append(
                                            "${news.totalLike + 1}",
                                            textColor = getColor(R.color.colorMain)
                                        )
                                    }.build()
                                    zanView?.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        null,
                                        getDrawable(R.drawable.ic_has_zan, itemView.context),
                                        null
                                    )
                                    news.totalLike = news.totalLike + 1
                                }

                            }, {
                                // On failure only the button is re-enabled; isLike and totalLike
                                // keep their old values.
                                itemView.tvZanNum.isEnabled = true
                                it.printStackTrace()
                            })
                    )
                }
            }
        }
    }

    /**
     * Flips one item's isChoose flag, updates its icon and notifies the adapter's callback.
     */
    class ChooseClickListener(
        private val itemView: View,
        private val adapter: PaperHomeAdapter,
        private val holder: ViewHolder,
        private val news: NewsBean
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // 切换选中状态
            if (news.isChoose) {
                news.isChoose = false
                itemView.ivChoose.setImageResource(R.drawable.ic_choose_collect_unselected)
            } else {
                news.isChoose = true
                itemView.ivChoose.setImageResource(R.drawable.ic_choose_collect_selected)
            }
            // Called after the flag and icon have changed, so the listener sees the new selection
            // state.
            adapter.callback!!.onSelectionChanged()
        }
    }

    /**
     * 设置是否处于可选中的状态
     */
    fun setChooseMode(chooseMode: Boolean) {
        // Rows already bound keep their current controls until they are bound again.
        this.chooseMode = chooseMode
    }

}
