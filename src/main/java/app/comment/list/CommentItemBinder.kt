/*
 * Binds a list of comments in which each comment row holds a nested RecyclerView of its replies.
 * The reply list uses ReplyItemBinder, which calls the same bindCommentView, so comments and
 * replies share one routine for avatar, like count, content, tags, delete and expand/collapse.
 * Delete, like, load-replies and post-reply requests run only when the constructor context is a
 * BaseActivity, which takes each subscription through addDispose. On success they change the
 * CommentListBean objects in place and notify commonAdapter or the reply adapter. One replyDialog
 * field serves all rows; showReplyDialog discards any earlier dialog before it builds a new one
 * for the tapped reply.
 */
package app.comment.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resource.ResourceIds
import app.base.BaseActivity
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.CommonAdapter
import app.ui.tabs.ViewHolder
import app.cache.AppCache
import app.event.PageEvent
import app.api.NewsApi
import app.net.ApiClient
import app.util.CommentDialog
import app.util.DateUtils
import app.util.LoadingTransformers
import app.util.getColor
import app.util.getDrawable
import app.util.loadImage
import app.util.logMessage
import app.util.makeGone
import app.util.makeVisible
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.CommentListBean
import cn.com.mimenix.bean.CommentUserInfoBean
import cn.com.mimenix.ui.mine.PersonInfoActivity
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.functions.Consumer
import java.io.Serializable

/**
 * 评论列表的 binder：每条评论含一个回复 RecyclerView，回复项由 ReplyItemBinder 绑定。
 */
class CommentItemBinder(val mActContext: Context) : BaseRecyclerAdapter<CommentListBean>() {

    // 回复对话框
    private var replyDialog: CommentDialog? = null

    override fun getItemLayoutId(viewType: Int): Int = R.layout.item_comment_list_dynamic

    override fun bindItem(vh: ViewHolder, data: CommentListBean) {
        val base = vh.itemView
        // 初始化回复列表
        val rvReply = base.findViewById<RecyclerView>(ResourceIds.rvReplyList).apply {
            // A new LinearLayoutManager and CommonAdapter are created on every bind, so a recycled
            // row never keeps the previous comment's reply adapter or its click listener.
            layoutManager = LinearLayoutManager(vh.mContext)
        }
        val replyAdapter = CommonAdapter()
        // The parent comment's mid is handed to ReplyItemBinder, so replies written by that
        // comment's author can get the original-poster label.
        replyAdapter.addItemBinder(ReplyItemBinder(data.mid))
        rvReply.adapter = replyAdapter
        // Requires replyItem to be a non-null MutableList of CommentListBean, because casting null
        // to this non-null type throws.
        replyAdapter.setItems(data.replyItem as MutableList<CommentListBean>)
        replyAdapter.notifyDataSetChanged()

        // Tapping a reply opens the dialog addressed to that reply's author. The new reply is
        // still posted under the parent comment (data) and added to the parent's reply list.
        replyAdapter.setOnItemClickListener { obj, _ ->
            val bd = obj as CommentListBean
            showReplyDialog(vh.mContext, bd, data, replyAdapter)
        }

        // Top-level comments pass no originalAuthorMid, so it stays at its default of 0 and the
        // original-poster branch matches only a mid of 0.
        bindCommentView(vh.mContext, data, base, replyAdapter)
    }


    /**
     * On success the id is searched first among top-level comments in commonAdapter.mData and then
     * inside each comment's replyItem, so the same method deletes comments and replies. PageEvent
     * always carries the top-level comment count, so deleting a reply posts the count unchanged.
     */
    private fun deleteComment(commentId: Int) {
        val params = ArrayMap<String, Any>()
        params.put("commentId", commentId)

        // With any other context no request is sent and nothing changes locally; the same guard
        // applies to every network method below.
        if (mActContext is BaseActivity) {
            mActContext.addDispose(
                ApiClient.getService(NewsApi::class.java).deleteComment(params)
                    .compose(LoadingTransformers.unwrapBean())
                    .subscribe(object : Consumer<Any> {
                        override fun accept(o: Any) {
                            val comments = commonAdapter.mData
                            comments as MutableList<CommentListBean>
                            // The loop walks a snapshot made by toList(), so removing from
                            // comments inside it does not disturb the iteration. return@forEach
                            // only ends the current lambda call, and the loop moves on to the next
                            // comment.
                            comments.toList().forEach { commentitemListBean: CommentListBean ->
                                if (commentitemListBean.id == commentId) {
                                    comments.remove(commentitemListBean)
                                    commonAdapter.notifyDataSetChanged()
                                    PageEvent(comments.size).postThis()
                                    return@forEach
                                }
                                // The reply list is snapshotted the same way before removal. The
                                // safe calls skip comments whose replyItem is null.
                                commentitemListBean.replyItem?.toList()
                                    ?.forEach { subCommentitemListBean: CommentListBean ->
                                        if (subCommentitemListBean.id == commentId) {
                                            commentitemListBean.replyItem?.remove(subCommentitemListBean)
                                            PageEvent(comments.size).postThis()
                                            commonAdapter.notifyDataSetChanged()
                                            return@forEach
                                        }
                                    }
                            }
                        }
                    }, Consumer<Throwable> { })
            )
        }
    }

    private fun dismissReplyDialog() {
        if (replyDialog?.isShowing == true) replyDialog?.dismiss()
        replyDialog?.cancel()
        // Clearing the field is what makes showReplyDialog build a new dialog with the current
        // hint and listener, rather than reuse one bound to an earlier reply.
        replyDialog = null
    }

    /**
    - 绑定评论内容到子视图
    - data：评论数据
    - parentView：父视图
    - replyAdapter：回复列表适配器（二级评论用）
    - originalAuthorMid：楼主 mid（用于标记“楼主”）*/
    private fun bindCommentView(
        context: Context,
        data: CommentListBean,
        parentView: View,
        replyAdapter: CommonAdapter? = null,
        originalAuthorMid: Int = 0
    ) {
        parentView.findViewById<ImageView>(ResourceIds.ivHead).loadImage(
            AppCache.toFullUrl(data.userInfo?.avatarUrl ?: ""),
            R.drawable.ic_mine_head_default,
            circleCrop = true
        )
        parentView.findViewById<TextView>(ResourceIds.tvUserName).text = data.userInfo?.nickname
        // Types 0 and 1 hide the badge, 2 shows the VIP badge and 3 the NGO badge. For a null or
        // any other type no branch runs, and the badge view's visibility and image are left as
        // they were.
        when (data.userInfo?.type) {
            0, 1 -> parentView.findViewById<ImageView>(ResourceIds.ivHeadTag).makeGone()
            2 -> {
                parentView.findViewById<ImageView>(ResourceIds.ivHeadTag).makeVisible()
                parentView.findViewById<ImageView>(ResourceIds.ivHeadTag)
                    .setImageResource(R.drawable.ic_vip_tag)
            }

            3 -> {
                parentView.findViewById<ImageView>(ResourceIds.ivHeadTag).makeVisible()
                parentView.findViewById<ImageView>(ResourceIds.ivHeadTag)
                    .setImageResource(R.drawable.ic_ngo_tag)
            }
        }

        // A liked comment shows its count in the main color even when it is 0, with the checked
        // icon. An unliked comment shows the count in grey, and blank when it is 0: enjoys 0 gives
        // empty text, enjoys 3 gives "3".
        if (data.enjoy) {
            parentView.findViewById<TextView>(ResourceIds.tvZan).apply {
                text = SpanTextBuilder().apply {
                    append(
                        content = data.enjoys.toString(),
                        textColor = getColor(R.color.colorMain)
                    )
                }.build()
                setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getDrawable(
                        R.drawable.ic_like_comment_checked,
                        context
                    ), null
                )
            }
        } else {
            parentView.findViewById<TextView>(ResourceIds.tvZan).apply {
                text = SpanTextBuilder().apply {
                    append(
                        content = (if (data.enjoys > 0) data.enjoys else "").toString(),
                        textColor = getColor(R.color.colorText333333)
                    )
                }.build()
                setCompoundDrawablesWithIntrinsicBounds(
                    null, null, getDrawable(
                        R.drawable.ic_like_comment_unchecked,
                        context
                    ), null
                )
            }
        }
        // A non-zero atMid marks a reply to a specific user, so the text reads "回复 " + nickname +
        // " :" before the content. If atUserInfo is null, Kotlin's nullable string plus writes the
        // word null before the colon. Both branches end with the relative time in size-10 grey
        // text.
        if (data.atMid != 0) {
            parentView.findViewById<TextView>(ResourceIds.tvContent).apply {
                text = SpanTextBuilder().apply {
                    append(
                        content = "回复 ",
                        textColor = getColor(R.color.colorMain)
                    )
                    append(
                        content = data.atUserInfo?.nickname + " :",
                        textColor = getColor(R.color.colorText999999)
                    )
                    append(content = data.content + " ")
                    append(
                        content = DateUtils.formatRelativeTime(data.ctime.toString()),
                        textSize = 10,
                        textColor = getColor(R.color.colorText999999)
                    )
                }.build()
            }
        } else {
            parentView.findViewById<TextView>(ResourceIds.tvContent).apply {
                text = SpanTextBuilder().apply {
                    append(content = data.content + " ")
                    append(
                        content = DateUtils.formatRelativeTime(data.ctime.toString()),
                        textSize = 10,
                        textColor = getColor(R.color.colorText999999)
                    )
                }.build()
            }
        }
        // 重置所有状态
        parentView.findViewById<TextView>(ResourceIds.tvDelete).makeGone()
        // The view's tag keeps the layout's original label, saved on the first bind when tag is
        // still null. Every later bind restores that label, so "楼主" set for one item does not
        // carry over when the view is reused for another.
        parentView.findViewById<TextView>(ResourceIds.tvTag).apply {
            makeGone()
            if (tag == null) tag = text
            text = tag as CharSequence
        }
        parentView.findViewById<TextView>(ResourceIds.tvDelete).makeGone()

        // The current user is read from AppCache and converted to Int. With no cached user the
        // right side is null and never equals mid. The own-comment check runs first, so the user's
        // own replies on their own comment show the default label and the delete button, not "楼主".
        if (data.mid == AppCache.userInfo?.id?.toInt()) {
            // 是自己的评论，展示标签和删除按钮
            parentView.findViewById<TextView>(ResourceIds.tvTag).apply {
                makeVisible()
            }
            parentView.findViewById<TextView>(ResourceIds.tvDelete).makeVisible()
        } else if (data.mid == originalAuthorMid) {
            // 利用传入的 originalAuthorMid 判断楼主
            parentView.findViewById<TextView>(ResourceIds.tvTag).apply {
                makeVisible()
                text = "楼主"
            }
        }
        // findViewById returns null when the bound layout has no tvExpand, and then the whole
        // expand/collapse block is skipped.
        if (parentView.findViewById<TextView>(ResourceIds.tvExpand) != null) {
            parentView.findViewById<TextView>(ResourceIds.tvExpand).makeGone()
            parentView.findViewById<View>(ResourceIds.ExpandBg).makeGone()

            // unfolds > 0 means more replies wait on the server. With exactly two loaded, unfolds
            // 5 gives "展开5条回复"; any other loaded count gives the generic "展开更多回复". With unfolds 0,
            // the control shows "收起回复" only when isExpand is set, and otherwise stays hidden.
            if (data.unfolds > 0) {
                parentView.findViewById<TextView>(ResourceIds.tvExpand).makeVisible()
                parentView.findViewById<View>(ResourceIds.ExpandBg).makeVisible()
                if (data.replyItem?.size == 2) {
                    parentView.findViewById<TextView>(ResourceIds.tvExpand).text =
                        "展开" + data.unfolds + "条回复"
                } else {
                    parentView.findViewById<TextView>(ResourceIds.tvExpand).text =
                        "展开更多回复"
                }
                parentView.findViewById<TextView>(ResourceIds.tvExpand)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null,
                        getDrawable(R.drawable.ic_down_expand_comment, context), null
                    )
            } else if (data.isExpand) {
                parentView.findViewById<TextView>(ResourceIds.tvExpand).makeVisible()
                parentView.findViewById<View>(ResourceIds.ExpandBg).makeVisible()
                parentView.findViewById<TextView>(ResourceIds.tvExpand).text = "收起回复"

                parentView.findViewById<TextView>(ResourceIds.tvExpand)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null,
                        getDrawable(R.drawable.ic_up_close_comment, context), null
                    )
            }

            // The listener is set again on each bind, so it always captures the current data and
            // replyAdapter.
            parentView.findViewById<TextView>(ResourceIds.tvExpand)
                .setOnClickListener {
                    // 检查当前是否处于展开状态
                    val isExpanded =
                        parentView.findViewById<TextView>(ResourceIds.tvExpand).text == "收起回复"

                    // The state is read from the label: only the isExpand branch above writes
                    // "收起回复". Otherwise loadMoreReplies is called with an offset equal to the
                    // number of replies already loaded, e.g. offset 2 when two are shown.
                    if (isExpanded) {
                        // 收起回复
                        data.unfolds = data.replyItem!!.size - 2
                        // Collapsing needs at least two loaded replies, since indexes 0 and 1 are
                        // read. With 7 loaded, unfolds becomes 5 and the list is cut to the first
                        // two. The row is rebound later, on the next layout pass, so the rebind
                        // sees two replies and unfolds 5 and shows "展开5条回复".
                        commonAdapter.notifyItemChanged(commonAdapter.mData.indexOf(data))
                        // 收起后只保留前2条回复
                        val firsts = arrayListOf<CommentListBean>().apply {
                            add(data.replyItem!![0])
                            add(data.replyItem!![1])
                        }
                        data.replyItem!!.clear()
                        data.replyItem!!.addAll(firsts)
                        replyAdapter?.notifyDataSetChanged()
                    } else {
                        // 展开回复  - 加载所有回复
                        loadMoreReplies(data, data.replyItem?.size ?: 0, replyAdapter)
                    }
                }
        }

        parentView.findViewById<TextView>(ResourceIds.tvZan).setOnClickListener {
            // The TextView is passed in so the success handler can redraw this view directly,
            // without rebinding the row.
            likeComment(context, data, parentView.findViewById(ResourceIds.tvZan))
        }
        parentView.findViewById<TextView>(ResourceIds.tvDelete).setOnClickListener {
            // The dialog cannot be dismissed by tapping outside it. OK deletes by this item's id,
            // which works for a comment or a reply because deleteComment searches both levels.
            DialogManager.showContextDialogWithOk(
                cxt = mActContext,
                title = "提示",
                content = "确定要删除这条评论吗？",
                okClick = { deleteComment(data.id) },
                cancelable = false
            )
        }
        parentView.findViewById<ImageView>(ResourceIds.ivHead).setOnClickListener {
            // Type 3 accounts open the organisation detail screen. When userInfo is null, the safe
            // call with toString() passes the literal string "null" as the id.
            if (data.userInfo?.type == 3) {
                ZoomOrgDetailActivity.start(
                    mActContext,
                    data.userInfo?.id.toString()
                )
                return@setOnClickListener
            }
            if (mActContext is BaseActivity) {
                val activity = mActContext as Activity
                // The single extra is a String, so the String branch of the when below is the one
                // that runs for it; the other branches cover values of other types.
                val extras = listOf<Pair<String, Any?>>("ID_KEY" to data.userInfo?.id.toString())
                val intent = Intent(activity, PersonInfoActivity::class.java)
                // 按值类型写入 Intent 附加数据
                extras.forEach { (key, value) ->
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
                        is ArrayList<*> -> intent.putExtra(key, value)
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
                        is Intent -> intent.putExtra(key, value)
                    }
                }
                activity.startActivity(intent)
            }
        }
    }

    // 点赞评论
    private fun likeComment(
        context: Context,
        data: CommentListBean,
        tvZan: TextView
    ) {
        // The same enjoyComment request is sent whether the comment is liked or not. The response
        // body is ignored, and the local enjoy flag decides whether the success handler shows a
        // like or an unlike. On error the view and data stay unchanged.
        val params = ArrayMap<String, Any>()
        params.put("commentId", data.id)
        if (mActContext is BaseActivity) {
            mActContext.addDispose(
                ApiClient.getService(NewsApi::class.java).enjoyComment(params)
                    .compose(LoadingTransformers.unwrapBean())
                    .subscribe(object : Consumer<Any> {
                        override fun accept(o: Any) {
                            // The text is computed from enjoys before the counter changes, which
                            // is why it subtracts or adds 1 explicitly. Liked with enjoys 1: tap →
                            // blank text and unchecked icon, enjoys 0, enjoy false. This matches
                            // how bindCommentView draws the same state on a rebind.
                            if (data.enjoy) {
                                tvZan.apply {
                                    text = SpanTextBuilder().apply {
                                        append(
                                            content = if (data.enjoys - 1 <= 0) "" else (data.enjoys - 1).toString(),
                                            textColor = getColor(R.color.colorText333333)
                                        )
                                    }.build()
                                    setCompoundDrawablesWithIntrinsicBounds(
                                        null, null, getDrawable(
                                            R.drawable.ic_like_comment_unchecked,
                                            context
                                        ), null
                                    )
                                }
                                data.enjoys--
                            } else {
                                tvZan.apply {
                                    text = SpanTextBuilder().apply {
                                        append(
                                            content = (data.enjoys + 1).toString(),
                                            textColor = getColor(R.color.colorMain)
                                        )
                                    }.build()
                                    setCompoundDrawablesWithIntrinsicBounds(
                                        null, null, getDrawable(
                                            R.drawable.ic_like_comment_checked,
                                            context
                                        ), null
                                    )
                                }
                                data.enjoys++
                            }
                            data.enjoy = !data.enjoy
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                        }
                    })
            )
        }
    }

    // 加载评论回复
    private fun loadMoreReplies(
        commentListBean: CommentListBean,
        currentCount: Int,
        replyAdapter: CommonAdapter?
    ) {
        // applySchedulers is used here instead of unwrapBean, so the handler gets the whole
        // response with code, msg, data and the dict of extra maps.
        if (mActContext is BaseActivity) {
            mActContext.addDispose(
                ApiClient.getService(NewsApi::class.java).getCommentReplies(
                    commentListBean.id,
                    offset = currentCount
                ).compose(LoadingTransformers.applySchedulers())
                    .subscribe(
                        { response ->
                            val dict = response.dict
                            if (response.code == 200) {
                                // Returned replies carry only mids. Their user objects come from
                                // dict["memInfo"], keyed by the mid as a string. A missing map or
                                // missing entry makes the !! or the cast throw.
                                val responseData = response.data!!
                                val memInfo =
                                    dict["memInfo"] as ArrayMap<String, Any>?

                                responseData.forEach { comment ->
                                    // 处理 userInfo
                                    val userInfoMap =
                                        memInfo!![comment.mid.toString()] as LinkedTreeMap<String, Any>
                                    // Gson builds the memInfo entries as LinkedTreeMap. Turning
                                    // the map into a JSON tree and back gives a typed
                                    // CommentUserInfoBean.
                                    comment.userInfo =
                                        Gson().fromJson<CommentUserInfoBean>(
                                            Gson().toJsonTree(userInfoMap),
                                            CommentUserInfoBean::class.java
                                        )

                                    // 处理 atUserInfo
                                    if (comment.atMid > 0) {
                                        // atUserInfo is looked up only for replies aimed at a
                                        // user, i.e. atMid > 0.
                                        val atUserInfoMap =
                                            memInfo[comment.atMid.toString()] as LinkedTreeMap<String, Any>
                                        comment.atUserInfo =
                                            Gson().fromJson<CommentUserInfoBean>(
                                                Gson().toJsonTree(atUserInfoMap),
                                                CommentUserInfoBean::class.java
                                            )
                                    }
                                }

                                commentListBean.replyItem?.addAll(responseData)
                                // New replies are added after the existing ones, so the insertion
                                // starts at the old size. With 2 existing and 5 new, the list size
                                // is 7 and the range is start 2, count 5.
                                replyAdapter?.notifyItemRangeInserted(
                                    commentListBean.replyItem?.size!! - responseData.size,
                                    responseData.size
                                )
                                commentListBean.isExpand = true
                                // unfolds drops by the number received. With 5 pending and 5
                                // returned it reaches 0, and the rebind shows "收起回复". With only 3
                                // returned it stays at 2, and since five replies are loaded the
                                // label is the generic "展开更多回复".
                                commentListBean.unfolds -= responseData.size
                                commonAdapter.notifyItemChanged(commonAdapter.mData.indexOf(commentListBean))
                            } else {
                                // A non-200 code only logs the message; the reply list and the row
                                // state stay untouched.
                                logMessage(response.msg)
                            }
                        }, object : Consumer<Throwable> {
                            override fun accept(throwable: Throwable) {
                                throwable.printStackTrace()
                            }
                        }
                    )
            )
        }
    }

    // 回复评论
    private fun postReply(
        content: String,
        commentId: Int,
        atMid: Int,
        bd: CommentListBean,
        adapter: CommonAdapter
    ) {
        // commentId is always the parent comment's id, and atMid is the author of the reply being
        // answered, as passed in by showReplyDialog.
        val params = ArrayMap<String, Any>()
        params.put("commentId", commentId)
        params.put("atMid", atMid)
        params.put("content", content)

        if (mActContext is BaseActivity) {
            mActContext.addDispose(
                ApiClient.getService(NewsApi::class.java).replyToComment(params)
                    .compose(LoadingTransformers.applySchedulers())
                    .subscribe(
                        { response ->
                            val dict = response.dict
                            if (response.code == 200) {
                                logMessage(content = "回复成功")
                                val comment = response.data!!
                                // User objects are filled from memInfo only when the returned
                                // reply targets a user. With atMid 0, neither userInfo nor
                                // atUserInfo is set here.
                                if (comment.atMid > 0) {
                                    val memInfo =
                                        dict["memInfo"] as ArrayMap<String, Any>?

                                    // 处理 userInfo
                                    val userInfoMap =
                                        memInfo!![comment.mid.toString()] as LinkedTreeMap<String, Any>
                                    comment.userInfo =
                                        Gson().fromJson<CommentUserInfoBean>(
                                            Gson().toJsonTree(userInfoMap),
                                            CommentUserInfoBean::class.java
                                        )

                                    // 处理 atUserInfo
                                    val atUserInfoMap =
                                        memInfo[comment.atMid.toString()] as LinkedTreeMap<String, Any>
                                    comment.atUserInfo =
                                        Gson().fromJson<CommentUserInfoBean>(
                                            Gson().toJsonTree(atUserInfoMap),
                                            CommentUserInfoBean::class.java
                                        )
                                }

                                // The new reply goes to the end of the local list and the whole
                                // reply adapter is refreshed. The parent row's unfolds and expand
                                // label are not recalculated.
                                bd.replyItem?.add(comment)
                                adapter.notifyDataSetChanged()
                            } else {
                                logMessage(response.msg)
                            }
                        }, object : Consumer<Throwable> {
                            override fun accept(throwable: Throwable) {
                            }
                        }
                    )
            )
        }
    }

    // 显示回复对话框
    private fun showReplyDialog(
        context: Context,
        replyData: CommentListBean,
        bd: CommentListBean,
        adapter: CommonAdapter
    ) {

        dismissReplyDialog()

        // dismissReplyDialog has just set the field to null, so this check always passes and every
        // call builds a new dialog.
        if (replyDialog == null) {
            replyDialog = CommentDialog(context, R.style.live_dialog_center)
            // The hint names the author of the tapped reply. The listener captures replyData, bd
            // and adapter from this tap only.
            replyDialog?.setHint("回复 " + replyData.userInfo?.nickname)
            replyDialog?.listener = object : CommentDialog.OnCommentSendListener {
                // A null content is replaced before posting, so postReply always receives a
                // non-null String.
                override fun onSend(content: String?) {
                    postReply(
                        content ?: "",
                        bd.id,
                        replyData.mid,
                        bd,
                        adapter
                    )
                }

                override fun dismiss() {

                }
            }
        }

        replyDialog?.show()
    }

    /**
     * 评论下的回复项；replyMid 为所属评论作者的 mid，用于标记“楼主”。
     */
    private inner class ReplyItemBinder(private val replyMid: Int) :
        BaseRecyclerAdapter<CommentListBean>() {

        override fun getItemLayoutId(viewType: Int): Int = R.layout.item_reply_list_dynamic

        override fun bindItem(vh: ViewHolder, data: CommentListBean) {
            // Replies go through the same routine as comments. This binder's own commonAdapter is
            // passed as replyAdapter, and replyMid as originalAuthorMid, so a reply by the parent
            // comment's author is labelled "楼主" unless it is the current user's own.
            bindCommentView(
                vh.mContext, data, vh.itemView,
                replyAdapter = commonAdapter, originalAuthorMid = replyMid
            )
        }
    }
}
