/*
 * Binds each VideoListBean to one item_video_list row, filling avatar, cover, author name, publish
 * time, a membership tag, a follow button and a two-line expandable title. Follow and unfollow go
 * through the shared ZoomDetailViewModel, and the row then waits for that model's focusStatus
 * LiveData to repaint its button. Like and collect instead call NewsApi directly, and only after a
 * successful reply do they flip the flag and count on the bean and redraw. Comment taps go to an
 * optional CommentClickListener, a tap on the video area hides or shows the overlay, and the
 * avatar opens an organisation or person page.
 */
package app.comment.list

import android.content.Intent
import androidx.lifecycle.Observer
import app.api.NewsApi
import app.base.BaseActivity
import app.cache.AppCache
import app.net.ApiClient
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.DisplayUtil
import app.util.LoadingTransformers
import app.util.getColor
import app.util.getDimenPx
import app.util.getDrawable
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import app.util.startIfLogin
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.VideoListBean
import cn.com.mimenix.ui.mine.PersonInfoActivity
import cn.com.mimenix.ui.widget.ExpandableTextView
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity
import cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel
import kotlinx.android.synthetic.main.item_video_list.view.*

class VideoListItem(private val viewModel: ZoomDetailViewModel) : BaseRecyclerAdapter<VideoListBean>() {

    // Stays null until setCommentListener is called, so comment taps do nothing until then.
    private var listener: CommentClickListener? = null

    override fun bind(holder: ViewHolder, item: VideoListBean) {
        holder.itemView.run {
            // A null avatar is passed on as an empty string rather than skipped, and the image is
            // cropped to a circle.
            this.ivHead.loadImage(AppCache.getFullUrl(item.avatar ?: ""), R.drawable.ic_mine_head_default,circleCrop = true)

            // Only the first image is used as the cover, so imgUrl must be non-null and non-empty
            // here or binding throws.
            ivCover.loadImage(AppCache.getFullUrl(item.imgUrl!![0]))
            tvUserName.text = item.nickName
            tvPublishTime.text = item.publishTime
            // The button is made visible first because a recycled row may still have it hidden
            // from an earlier bind or overlay toggle.
            tvAttention.makeVisible()

            //区分是否关注
            if(item.authorId.toString() == AppCache.getUserInfo()?.id){
                tvAttention.makeGone()
            }
            // The label and background are set even when the button was just hidden, so they are
            // already right if the overlay toggle later shows it again.
            if (item.focus) {
                tvAttention.text = "已关注"
                tvAttention.setBackgroundResource(R.drawable.shape_stroke_white_r17_5_1px)
            } else {
                tvAttention.text = "+关注"
                tvAttention.setBackgroundResource(R.drawable.shape_solid_fac109_r16)
            }

            // Reset before the when, so a recycled row never keeps the tag of its previous item;
            // memType 2 shows ic_vip_tag, 3 shows ic_ngo_tag, and any other value hides it.
            tvHeadTag.makeGone()
            when(item.memType){
                2 -> {
                    tvHeadTag.makeVisible()
                    tvHeadTag.setImageResource(R.drawable.ic_vip_tag)
                }
                3 -> {
                    tvHeadTag.makeVisible()
                    tvHeadTag.setImageResource(R.drawable.ic_ngo_tag)
                }
                else -> tvHeadTag.makeGone()
            }

            tvPublishContent.apply {
                // The view is given its width explicitly (screen width less getDimenPx(32)) and a
                // two-line limit before the text is set.
                initWidth(DisplayUtil.getScreenWidth(holder.context) - getDimenPx(32))
                maxLines = 2
                setOriginalText(item.title)
                setEllipsizeColorStyle(getColor(R.color.colorMain), R.drawable.ic_down_expand_text);
                setExpandColorStyle(getColor(R.color.colorMain), R.drawable.ic_up_expand_text);
            }
            //关注作者
            tvAttention.setOnClickListener {
                holder.context.startIfLogin {
                    // Chooses by the button's shown text, not item.focus, because the focusStatus
                    // observer rewrites the text without updating item.focus.
                    if (tvAttention.text.toString() == "+关注") {
                        // The current adapter position is passed along with the author id, so the
                        // later focusStatus update can be matched to this row.
                        viewModel.focusOrg(item.authorId.toString(), true, holder.adapterPosition)
                    } else {
                        DialogManager.showContextDialogWithOk(holder.context, "提示", "你真的要取消关注吗？", okClick = {
                            viewModel.cancelFocus(item.authorId.toString(), true, holder.adapterPosition)
                        })
                    }
                }
            }
            //观察关注刷新
            // The row's observer from its previous bind is removed first, so a recycled row keeps
            // one observer; the new one is still handed the latest value when it is added.
            (getTag(R.id.tvAttention) as? Observer<String>)?.let { viewModel.focusStatus.removeObserver(it) }
            setTag(R.id.tvAttention, Observer<String> {
                // Every bound row observes the same focusStatus, so only the row whose
                // adapterPosition equals viewModel.position repaints; "NOT" means not followed and
                // any other value means followed.
                if(viewModel.position.value == holder.adapterPosition){
                    if(it == "NOT"){
                        tvAttention.text = "+关注"
                        tvAttention.setBackgroundResource(R.drawable.shape_solid_fac109_r16)
                    }else{
                        tvAttention.text = "已关注"
                        tvAttention.setBackgroundResource(R.drawable.shape_stroke_white_r17_5_1px)
                    }
                }
            }.also { viewModel.focusStatus.observe(holder.context as BaseActivity, it) })

            tvLike.setOnClickListener {
                if (holder.context is BaseActivity) {
                    holder.context.startIfLogin {
                        val activity = holder.context
                        // Disabled for the duration of the request so a second tap cannot send
                        // another like before this one returns; both success and error re-enable
                        // it.
                        tvLike.isEnabled = false
                        // Sends the opposite of the current hasLike, so one endpoint both likes
                        // and unlikes.
                        val disposable = ApiClient.getService(NewsApi::class.java)
                            .likeNews(item.id.toString(), !item.hasLike)
                            .compose(LoadingTransformers.unwrapBean())
                            .subscribe({
                                tvLike.isEnabled = true
                                // Branches on the old hasLike. For example, with hasLike true and
                                // totalLike 1 the text becomes "点赞" because 1-1<=0, and totalLike
                                // drops to 0; with totalLike 5 it shows "4".
                                if (item.hasLike) {
                                    item.hasLike = false
                                    tvLike.text =
                                        SpanTextBuilder().apply {
                                            append(
                                                if (item.totalLike-1<=0) "点赞" else "${item.totalLike-1}",
                                                textColor = getColor(R.color.white)
                                            )
                                        }.build()
                                    tvLike.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_like_video_unchecked, context), null)
                                    item.totalLike--
                                } else {
                                    item.hasLike = true
                                    // Liking shows totalLike+1 in colorMain before the stored
                                    // count is raised, e.g. 4 becomes "5" and totalLike then
                                    // equals 5.
                                    tvLike.text =
                                        SpanTextBuilder().apply { append("${item.totalLike+1}", textColor = getColor(R.color.colorMain)) }.build()
                                    tvLike.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_like_video_checked, context), null)
                                    item.totalLike++
                                }
                            }, {
                                tvLike.isEnabled = true
                                it.printStackTrace()
                            })
                        activity.addDispose(disposable)
                    }
                }
            }

            tvCollect.setOnClickListener {
                if (holder.context is BaseActivity) {
                    holder.context.startIfLogin {
                        val activity = holder.context
                        tvCollect.isEnabled = false
                        // Unlike likes, collecting and uncollecting use two endpoints: collectNews
                        // takes one id, uncollectNews a list holding this single id.
                        if (!item.hasCollect) {
                            val disposable = ApiClient.getService(NewsApi::class.java)
                                .collectNews(item.id.toString())
                                .compose(LoadingTransformers.unwrapBean())
                                .subscribe({
                                    tvCollect.isEnabled = true
                                    // Shows totalFavorite+1 in colorMain, then stores the raised
                                    // count, matching the like branch.
                                    item.hasCollect = true
                                    tvCollect.text =
                                        SpanTextBuilder().apply { append("${item.totalFavorite+1}", textColor = getColor(R.color.colorMain)) }.build()
                                    tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_collect_video_checked, context), null)
                                    item.totalFavorite++
                                }, {
                                    tvCollect.isEnabled = true
                                    it.printStackTrace()
                                })
                            activity.addDispose(disposable)
                        } else {
                            val disposable = ApiClient.getService(NewsApi::class.java)
                                .uncollectNews(arrayListOf(item.id.toString()))
                                .compose(LoadingTransformers.unwrapBean())
                                .subscribe({
                                    tvCollect.isEnabled = true
                                    // With totalFavorite 1 the text falls back to "收藏" since
                                    // 1-1<=0; otherwise the lowered number is shown in white.
                                    item.hasCollect = false
                                    tvCollect.text =
                                        SpanTextBuilder().apply {
                                            append(
                                                if (item.totalFavorite-1<=0) "收藏" else "${item.totalFavorite-1}",
                                                textColor = getColor(R.color.white)
                                            )
                                        }.build()
                                    tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_collect_video_unchecked, context), null)
                                    item.totalFavorite--
                                }, {
                                    tvCollect.isEnabled = true
                                    it.printStackTrace()
                                })
                            activity.addDispose(disposable)
                        }
                    }
                }
            }

            tvCommentNum.setOnClickListener {
                // Passes the count held on the bean at tap time, which no code in this adapter
                // changes.
                listener?.onCommentCountClick(item.totalComment)
            }

            tvComment.setOnClickListener {
                listener?.onCommentClick()
            }


            //单机隐藏显示信息
            var showed = true
            // showed lives in this listener's closure and starts as true at each bind, so the
            // first tap always hides.
            viewClick.setOnClickListener{
                if(showed){
                    groupBottom.makeGone()
                    tvAttention.makeGone()
                    tvHeadTag.makeGone()
                    showed = false
                }else{
                    groupBottom.makeVisible()
                    // Shows the follow button and member tag again under the same conditions bind
                    // uses: not the user's own post, and memType 2 or 3.
                    if(item.authorId.toString() != AppCache.getUserInfo()?.id) tvAttention.makeVisible()
                    if(item.memType == 2 || item.memType == 3) tvHeadTag.makeVisible()
                    showed = true
                }
            }

            //跳转
            ivHead.setOnClickListener{
                // memType 3 authors open the organisation detail page; every other author opens
                // PersonInfoActivity with the id under "ID_KEY", but only when the context is a
                // BaseActivity.
                if(item.memType == 3){
                    ZoomOrgDetailActivity.launcher.start(holder.context, item.authorId.toString())
                }else{
                    //跳转个人主页
                    if (holder.context is BaseActivity) {
                        val intent = Intent(holder.context, PersonInfoActivity::class.java)
                        intent.putExtra("ID_KEY", item.authorId.toString())
                        holder.context.startActivity(intent)
                    }
                }
            }

        }
    }

    override fun getLayoutId(viewType: Int): Int {
        // Every view type uses this one layout.
        return R.layout.item_video_list
    }

    fun setCommentListener(commentClickListener: CommentClickListener) {
        // Holds one listener; a later call replaces the earlier one.
        listener = commentClickListener
    }

    // Implemented by the host screen to react to the two comment controls in a row.
    interface CommentClickListener {
        fun onCommentClick()
        fun onCommentCountClick(count: Int)
    }
}
