/*
 * Shows the detail of one comment notification: it fetches a comment by commentReplyId, plus any
 * reply to that comment, and the article they belong to. It fills the header views, then lists
 * either the article's comments page by page or all replies under that comment in one request.
 * mCommentDetailBean is the shared state: only bindCommentDetail sets it, and loadPage, the
 * article tap and the reply dialog all read it. Author profiles come separately in each response's
 * dict["memInfo"], keyed by member id as a string. They are turned into CommentUserInfoBean
 * through a Gson tree round-trip.
 */
package cn.com.mimenix.ui.mine

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import cn.com.mimenix.R
import cn.com.mimenix.bean.BaseOrderDetailBean
import cn.com.mimenix.bean.CommentDetailBean
import cn.com.mimenix.bean.CommentListBean
import cn.com.mimenix.bean.CommentUserInfoBean
import cn.com.mimenix.ui.dynamic.VideoListDetailActivity
import cn.com.mimenix.ui.paper.PaperReadActivity
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView
import cn.com.mimenix.util.parse.BindKey
import app.base.BaseActivity
import app.ui.tabs.CommonAdapter
import app.ui.tabs.OnItemClickListener
import app.net.ApiClient
import app.api.NewsApi
import app.cache.AppCache
import app.comment.list.CommentItemBinder
import app.util.CommentDialog
import app.util.DateUtils
import app.util.LoadingTransformers as RxUtils
import app.util.loadImage
import app.util.logMessage
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_message_comment_detail.*
import io.reactivex.functions.Consumer
import androidx.collection.ArrayMap

class MessageCommentReplyDetailActivity : BaseActivity(),
    CommonRefreshRecyclerView.RefreshDataCallBack {
    override fun getLayoutId2(): Int = R.layout.activity_message_comment_detail

    /**
     * A single adapter with one CommentItemBinder; getAdapter returns this same instance, and
     * submitReply casts its list back to CommentListBean items.
     */
    private val adapter: CommonAdapter =
        CommonAdapter().apply { this.addItemBinder(CommentItemBinder(this@MessageCommentReplyDetailActivity)) }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return adapter
    }

    /**
     * Sent to getCommentDetail; the BindKey annotation names the key "COMMENT_REPLY_ID", and the
     * value is 0 until something assigns it.
     */
    @BindKey("COMMENT_REPLY_ID")
    var commentReplyId: Int = 0

    private lateinit var mCommentDetailBean: CommentDetailBean

    /**
     * Holds at most one dialog; openReplyDialog drops any previous one so the hint and send target
     * always match the item just tapped.
     */
    var replyDialog: CommentDialog? = null

    override fun initView2() {
        // mCommentDetailBean is assigned only in bindCommentDetail, so this handler ignores taps
        // until the detail has loaded.
        bgNews.setOnClickListener {
            if (!::mCommentDetailBean.isInitialized) return@setOnClickListener
            // Type 2 opens the video list with the article id under "FIRST_DYNAMIC_ID"; any other
            // type opens PaperReadActivity with the newsInfo object, so both branches need
            // newsInfo to be non-null.
            if (mCommentDetailBean.newsInfo?.newsType == 2) {
                val params = listOf<Pair<String, Any?>>("FIRST_DYNAMIC_ID" to mCommentDetailBean.newsInfo?.id!!)
                // Each pair goes in through the putExtra overload for its runtime type, and branch
                // order matters: String is tested before CharSequence and Parcelable before
                // Serializable, so a value matching several takes the first, while a value
                // matching none, such as null, is skipped without error.
                val intent = Intent(this, VideoListDetailActivity::class.java)
                // Put each parameter into the intent according to its type
                params.forEach { (key, value) ->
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
                startActivity(intent)
            } else {
                PaperReadActivity.start(this, mCommentDetailBean.newsInfo!!)
            }
        }
    }

    override fun initData2() {
        toolbar.apply {
            initStatusBarWhite(this)
            title = "详情"
            setActionBack { finish() }
            hideBottomLine()
        }
        // Only CommentListBean items open the reply dialog; taps on any other item type do
        // nothing.
        adapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(data: Any, position: Int) {
                if (data is CommentListBean) {
                    openReplyDialog(data)
                }
            }
        })
        // The list is not wired to this activity yet; that happens only after the detail request
        // succeeds and binds.
        loadCommentDetail()
    }

    /**
     * 隐藏评论弹框
     */
    fun dismissReplyDialog() {
        replyDialog?.apply {
            if (isShowing)
                dismiss()
            cancel()
            // Clearing the field makes the null check in openReplyDialog true on every call, so
            // each tap builds a new dialog.
            replyDialog = null
        }
    }


    fun loadCommentDetail() {
        // The request shows a loading indicator while it runs; the error consumer is empty, so a
        // failed request leaves the screen as it was with no message.
        val disposable = ApiClient.getService(NewsApi::class.java).getCommentDetail(commentReplyId)
            .compose(RxUtils.applySchedulers()).compose(RxUtils.loading(this@MessageCommentReplyDetailActivity, true))
            .subscribe(Consumer<BaseOrderDetailBean<CommentDetailBean>> {
                // Only code 200 is handled; any other code is ignored.
                if (it.code == 200) {
                    val data = it.data
                    // A successful response with no data means the message was deleted, so the
                    // screen closes and shows that toast.
                    if (data == null) {
                        finish()
                        showToast("该消息已被删除")
                        return@Consumer
                    }
                    val memInfo = it.dict["memInfo"] as ArrayMap<String, Any>?
                    if (data.comment != null) {
                        // A comment with mid 15 reads memInfo["15"], a LinkedTreeMap,
                        // re-serializes it to a JSON tree and parses it into CommentUserInfoBean;
                        // memInfo must exist whenever a comment or reply is present.
                        val u =
                            Gson().toJsonTree(memInfo!![data.comment?.mid.toString()] as LinkedTreeMap<String, Any>)
                        data.commentUserInfo = Gson().fromJson(u, CommentUserInfoBean::class.java)
                    }
                    if (data.reply != null) {
                        val u =
                            Gson().toJsonTree(memInfo!![data.reply?.mid.toString()] as LinkedTreeMap<String, Any>)
                        data.replyUserInfo = Gson().fromJson(u, CommentUserInfoBean::class.java)
                    }
                    bindCommentDetail(data)
                }
            }, Consumer<Throwable> {
            })
        addDispose(disposable)
    }

    /**
     * 显示弹框
     */
    fun showReplyDialog() {
        replyDialog?.show()
    }

    /**
     * 绑定评论数据
     */
    private fun bindCommentDetail(data: CommentDetailBean) {
        // Assigning this first is what lets the bgNews handler and loadPage run.
        this.mCommentDetailBean = data
        // Registered only here, after the bean is set, because loadPage reads the bean without
        // checking it.
        commentList.setRefreshDataCallBack(this)
        ivOwnerHead.loadImage(
            AppCache.instance.toFullUrl(data.commentUserInfo?.avatarUrl
                ?: ""), R.drawable.ic_mine_head_default, circleCrop = true
        )

        // Types 0 and 1 hide the badge, 2 shows the VIP badge, 3 the NGO badge; any other value,
        // null included, leaves the badge as the layout set it.
        when (data.commentUserInfo?.type) {
            0,
            1 -> {
                ivOwnerHeadTag.makeGone()
            }
            2 -> {
                ivOwnerHeadTag.makeVisible()
                ivOwnerHeadTag.setImageResource(R.drawable.ic_vip_tag)
            }
            3 -> {
                ivOwnerHeadTag.makeVisible()
                ivOwnerHeadTag.setImageResource(R.drawable.ic_ngo_tag)
            }
        }

        tvAuthor.text = data.commentUserInfo?.nickname
        tvComment.text = SpanTextBuilder().apply {
            // The trailing space separates the comment text from the relative time, which is
            // appended in smaller grey text.
            append(data.comment?.content.toString() + " ")
            append(
                DateUtils.formatRelativeTime(data.comment?.ctime.toString()),
                textSize = 10,
                textColor = app.util.getColor(R.color.colorText999999)
            )
        }.build()

        ivNewsHead.loadImage(
            AppCache.instance.toFullUrl(data.newsInfo?.imgUrl?.firstOrNull() ?: ""), roundedRadius = 4
        )
        tvNewsContent.text = data.newsInfo?.title

        // The video marker is only ever shown here, never hidden.
        if (data.newsInfo?.newsType == 2) {
            ivVideo.makeVisible()
        }

        // The reply block uses the same badge mapping as the comment author and stays hidden when
        // there is no reply.
        if (data.reply != null) {
            groupReply.makeVisible()
            ivReplyAuthorHead.loadImage(
                AppCache.instance.toFullUrl(data.replyUserInfo?.avatarUrl
                    ?: ""), R.drawable.ic_mine_head_default, circleCrop = true
            )
            when (data.replyUserInfo?.type) {
                0,
                1 -> {
                    ivReplyHeadTag.makeGone()
                }
                2 -> {
                    ivReplyHeadTag.makeVisible()
                    ivReplyHeadTag.setImageResource(R.drawable.ic_vip_tag)
                }
                3 -> {
                    ivReplyHeadTag.makeVisible()
                    ivReplyHeadTag.setImageResource(R.drawable.ic_ngo_tag)
                }
            }
            tvReplyAuthor.text = data.replyUserInfo?.nickname
            tvReply.text = data.reply?.content
        }
    }

    override fun loadPage(page: Int) {
        // With no reply, article comments are paged by newsInfo id; with a reply, all replies
        // under the comment come in one call with fixed arguments 999 and 0, so any page past 1
        // only ends the refresh.
        val listObservable = if (mCommentDetailBean.reply == null) {
            ApiClient.getService(NewsApi::class.java)
                .getNewsComment(mCommentDetailBean.newsInfo?.id ?: 0, page)
                .compose(RxUtils.applySchedulers())
        } else {
            if (page > 1) {
                commentList.finishRefresh()
                return
            }
            ApiClient.getService(NewsApi::class.java)
                .getCommentReplies(mCommentDetailBean.comment?.id ?: 0, 999, 0)
                .compose(RxUtils.applySchedulers())
        }
        val disposable = listObservable.subscribe(Consumer<BaseOrderDetailBean<List<CommentListBean>>> {
            if (it.code == 200) {
                // The header count comes from total and is written only for page 1, as "全部评论 N" or
                // "全部回复 N".
                if (page == 1) {
                    if (mCommentDetailBean.reply == null) {
                        tvListNum.text = "全部评论 " + it.total
                    } else {
                        tvListNum.text = "全部回复 " + it.total
                    }
                }
                if (!it.data.isNullOrEmpty()) {
                    val memInfo = it.dict["memInfo"] as ArrayMap<String, Any>?
                    it.data.forEach {
                        val u =
                            Gson().toJsonTree(memInfo!![it.mid.toString()] as LinkedTreeMap<String, Any>)
                        it.userInfo = Gson().fromJson(u, CommentUserInfoBean::class.java)
                        if (it.atMid > 0) {
                            val u1 =
                                Gson().toJsonTree(memInfo[it.atMid.toString()] as LinkedTreeMap<String, Any>)
                            it.atUserInfo = Gson().fromJson(u1, CommentUserInfoBean::class.java)
                        }

                        it.replyItem?.forEach {
                            val u =
                                Gson().toJsonTree(memInfo!![it.mid.toString()] as LinkedTreeMap<String, Any>)
                            it.userInfo = Gson().fromJson(u, CommentUserInfoBean::class.java)
                            if (it.atMid > 0) {
                                val u1 =
                                    Gson().toJsonTree(memInfo[it.atMid.toString()] as LinkedTreeMap<String, Any>)
                                it.atUserInfo = Gson().fromJson(u1, CommentUserInfoBean::class.java)
                            }
                        }
                    }
                    commentList.setList(it.data)
                } else {
                    // An empty page ends the refresh without touching the list.
                    commentList.finishRefresh()
                }
            } else {
                // Non-200 codes show the server's msg as a toast.
                showToast(it.msg)
            }
        }, Consumer<Throwable> {
            it.printStackTrace()
            // On a network or parse error the refresh is ended before the failure toast.
            commentList.finishRefresh()
            showToast("加载失败")
        })
        addDispose(disposable)
    }

    /**
     * 打开评论回复弹框
     */
    private fun openReplyDialog(data: CommentListBean?) {
        // The old dialog is discarded first, so a new one is always built with the tapped author's
        // nickname in the hint.
        dismissReplyDialog()
        if (replyDialog == null) {
            replyDialog = CommentDialog(this, R.style.live_dialog_center)
            replyDialog?.setHint("回复 " + data?.userInfo?.nickname)
            replyDialog?.setListener(object : CommentDialog.OnCommentSendListener {
                override fun onSend(content: String?) {
                    // On a reply detail, the new reply targets the parent comment and mentions the
                    // tapped author: parent id 40 and tapped mid 7 give submitReply(content, 40,
                    // 7). Otherwise it targets the tapped comment's id with atMid 0.
                    if (mCommentDetailBean.reply != null) {
                        submitReply(content ?: "", mCommentDetailBean.comment?.id ?: 0, data!!.mid)
                    } else {
                        submitReply(content ?: "", data!!.id, 0)
                    }
                }

                override fun dismiss() {
                }
            })
        }
        showReplyDialog()
    }

    /**
     * 回复评论
     */
    private fun submitReply(content: String, commentId: Int, atMid: Int) {
        // The request body has three keys: commentId, atMid and content.
        val params = ArrayMap<String, Any>()
        params.put("commentId", commentId)
        params.put("atMid", atMid)
        params.put("content", content)
        val disposable = ApiClient.getService(NewsApi::class.java).replyToComment(params)
            .compose(RxUtils.applySchedulers())
            .subscribe(Consumer<BaseOrderDetailBean<CommentListBean>> {
                if (it.code == 200) {
                    // A successful response with no data returns silently, with no toast.
                    it.data ?: return@Consumer
                    showToast("回复成功")
                    val memInfo = it.dict["memInfo"] as ArrayMap<String, Any>?
                    val u =
                        Gson().toJsonTree(memInfo!![it.data.mid.toString()] as LinkedTreeMap<String, Any>)
                    it.data.userInfo = Gson().fromJson(u, CommentUserInfoBean::class.java)
                    if (it.data.atMid > 0) {
                        val u1 =
                            Gson().toJsonTree(memInfo[it.data.atMid.toString()] as LinkedTreeMap<String, Any>)
                        it.data.atUserInfo = Gson().fromJson(u1, CommentUserInfoBean::class.java)
                    }
                    // atMid 0 means a reply to a top-level comment: that comment is found in the
                    // adapter by id, the new reply is added to its replyItem, and only its row is
                    // redrawn.
                    if (atMid <= 0) {
                        val dataList = adapter.list as List<CommentListBean>
                        val topBean = dataList.find { it.id == commentId }
                        topBean?.replyItem?.add(it.data)
                        getAdapter().notifyItemChanged(dataList.indexOf(topBean))
                    } else {
                        // A reply that mentions someone is appended to the end of the list and the
                        // whole adapter is redrawn.
                        commentList.list.add(it.data)
                        adapter.notifyDataSetChanged()
                    }

                } else {
                    // A non-200 reply result is only logged, and the user sees no toast.
                    logMessage(it.msg)
                }
            }, Consumer<Throwable> {
                it.printStackTrace()
                showToast("回复失败")
            })
        addDispose(disposable)
    }

    companion object

}
