/*
 * Binds one row of the message list: rows are recycled, so each bind first puts the optional views
 * back to a default state and then fills title, icon and content by message type. DYNAMIC rows
 * also get the sender's avatar and badge, an optional quote, a follow button that calls the view
 * model, and a like count. Time and the unread dot are set for every type. A click on the icon
 * opens the sender's page for dynamics only.
 */
package app.address.adapter

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.span.SpanTextBuilder
import app.util.makeGone
import app.util.makeVisible
import app.util.loadImage
import app.cache.AppCache
import cn.com.mimenix.R
import cn.com.mimenix.bean.MessageBean
import cn.com.mimenix.bean.PersonInfoBean
import cn.com.mimenix.ui.mine.PersonInfoActivity
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity
import cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel
import me.codeboy.android.aligntextview.AlignTextView
import java.io.Serializable

/**
 * Adapter for the message list (notices, system tips, dynamics and activities).
 */
class MessageAdapter(private val zoomOrgDetailViewModel: ZoomDetailViewModel) : BaseRecyclerAdapter<MessageBean>() {
    /**
     * Fills the holder's views from the bean. The whole body runs inside a try whose catch drops
     * any Exception, so a row that fails part-way keeps whatever was set before the failure.
     */
    override fun bind(
        c: ViewHolder,
        b: MessageBean
    ) {
        val itemView = c.itemView
        try {
            // Content shown and all extras hidden is the default. Each branch below only turns on
            // what it needs, so without this reset a follow button or like count from an earlier
            // DYNAMIC row would stay on a reused row.
            itemView.findViewById<AlignTextView>(R.id.tvContent).makeVisible()
            itemView.findViewById<TextView>(R.id.tvDynamicContent).makeGone()
            itemView.findViewById<TextView>(R.id.tvAttention).makeGone()
            itemView.findViewById<ImageView>(R.id.ivZan).makeGone()
            itemView.findViewById<TextView>(R.id.tvZanNum).makeGone()
            itemView.findViewById<ImageView>(R.id.ivHeadTag).makeGone()
            // A type other than these four matches no branch, so title, icon and content keep
            // whatever the recycled row last showed.
            when (b.type) {
                "INFORM" -> {
                    itemView.findViewById<TextView>(R.id.tvTitle).text = SpanTextBuilder().apply { append("通知", isBold = true) }.build()
                    itemView.findViewById<ImageView>(R.id.ivNotice).loadImage(R.drawable.ic_msg_item_notice)
                    itemView.findViewById<AlignTextView>(R.id.tvContent).let {
                        it.text = b.content
                    }
                }

                "SYSTEM" -> {
                    itemView.findViewById<TextView>(R.id.tvTitle).text = SpanTextBuilder().apply { append("系统提示", isBold = true) }.build()
                    itemView.findViewById<ImageView>(R.id.ivNotice).loadImage(R.drawable.ic_notice)
                    itemView.findViewById<AlignTextView>(R.id.tvContent).let {
                        it.text = b.content
                    }
                }

                "DYNAMIC" -> {
                    // With no sender or no avatar the default head drawable id is used; otherwise
                    // the avatar path goes through AppCache's toFullUrl. So url holds either a
                    // resource id or that result.
                    val url = if (b.sendMemberInfo?.avatarUrl == null) {
                        R.drawable.ic_mine_head_default
                    } else {
                        val urlHead = b.sendMemberInfo?.avatarUrl.orEmpty()
                        AppCache.instance.toFullUrl(urlHead)
                    }
                    // Sender type 0 or 1 keeps the badge hidden, 2 shows the vip tag and 3 the ngo
                    // tag. Any other value, or a null sender, leaves the badge hidden from the
                    // reset.
                    when (b.sendMemberInfo?.type) {
                        0, 1 -> {
                            itemView.findViewById<ImageView>(R.id.ivHeadTag).makeGone()
                        }

                        2 -> {
                            itemView.findViewById<ImageView>(R.id.ivHeadTag).makeVisible()
                            itemView.findViewById<ImageView>(R.id.ivHeadTag).setImageResource(R.drawable.ic_vip_tag)
                        }

                        3 -> {
                            itemView.findViewById<ImageView>(R.id.ivHeadTag).makeVisible()
                            itemView.findViewById<ImageView>(R.id.ivHeadTag).setImageResource(R.drawable.ic_ngo_tag)
                        }
                    }
                    val nick = b.sendMemberInfo?.nickname.orEmpty()
                    // Nicknames longer than seven characters are cut to the first seven plus
                    // "...", so a ten-character nickname shows as seven characters and "...".
                    // Nicknames of seven or fewer characters are shown whole.
                    val name =
                        if (nick.length > 7) nick.subSequence(0, 7).toString() + "..." else nick
                    val titleBuilder = SpanTextBuilder()
                    titleBuilder.append(content = "$name ", isBold = true)
                    titleBuilder.append(content = "${b.content}")
                    itemView.findViewById<TextView>(R.id.tvTitle).text = titleBuilder.build()
                    itemView.findViewById<ImageView>(R.id.ivNotice)
                        .loadImage(url, rounded = true)
                    // The quote view is shown only for a non-empty quote; otherwise it stays
                    // hidden from the reset.
                    if (!b.quote.isNullOrEmpty()) {
                        itemView.findViewById<TextView>(R.id.tvDynamicContent).makeVisible()
                        itemView.findViewById<TextView>(R.id.tvDynamicContent).text = b.quote
                    }
                    // Template 10029 offers a follow button only when the sender's concerned flag
                    // is exactly false; a null sender or null flag leaves it hidden. A click asks
                    // the view model to follow the sender's id, passing true and the holder's
                    // position.
                    if (b.templateId == 10029) {
                        if (b.sendMemberInfo?.concerned == false) {
                            itemView.findViewById<TextView>(R.id.tvAttention).makeVisible()
                            itemView.findViewById<TextView>(R.id.tvAttention).setOnClickListener {
                                zoomOrgDetailViewModel.focusOrg("${b.sendMemberInfo?.id}", true, c.position)
                            }
                        }
                    }
                    // Template 10003 always shows the like icon. The count text appears only when
                    // targetParam is non-empty: a targetParam of "12" renders as "已有12人点赞".
                    if ((b.templateId == 10003)) {
                        itemView.findViewById<ImageView>(R.id.ivZan).makeVisible()
                        if (b.target != null && !b.target?.targetParam.isNullOrEmpty()) {
                            itemView.findViewById<TextView>(R.id.tvZanNum).makeVisible()
                            itemView.findViewById<TextView>(R.id.tvZanNum).text = "已有${b.target?.targetParam}人点赞"
                        }
                    }
                    // Dynamics carry their text in the title, after the bold name, so the separate
                    // content view is hidden.
                    itemView.findViewById<AlignTextView>(R.id.tvContent).makeGone()
                }

                "ACTIVITY" -> {
                    itemView.findViewById<TextView>(R.id.tvTitle).text = SpanTextBuilder().apply { append("活动推荐", isBold = true) }.build()
                    itemView.findViewById<ImageView>(R.id.ivNotice).loadImage(R.drawable.ic_msg_item_act)
                    itemView.findViewById<AlignTextView>(R.id.tvContent).let {
                        it.text = b.content
                    }
                }
            }
            itemView.findViewById<TextView>(R.id.tvTime).text = b.ctime
            // State 0 counts as unread and shows the dot; every other value hides it.
            if (b.state == 0) {
                itemView.findViewById<View>(R.id.viewUnread).makeVisible()
            } else {
                itemView.findViewById<View>(R.id.viewUnread).makeGone()
            }
            // The listener is replaced on every bind, whatever the type, and the type is checked
            // at click time.
            itemView.findViewById<ImageView>(R.id.ivNotice).setOnClickListener {
                // Only dynamics open the sender's page
                if (b.type != "DYNAMIC") {
                    return@setOnClickListener
                }
                // Sender type 3 opens the org detail page. Any other type, including a null
                // sender, goes to the person page. In both cases the id comes from a string
                // template, so a null sender or id is passed as the text "null".
                if (b.sendMemberInfo?.type == 3) {
                    ZoomOrgDetailActivity.start(
                        c.mContext, "${b.sendMemberInfo?.id}"
                    )
                } else {
                    val context = c.mContext
                    // The person page is started only when the holder's context is a BaseActivity;
                    // otherwise the click does nothing.
                    if (context is BaseActivity) {
                        // The only pair's value is a String, so only the String branch of the when
                        // below is taken.
                        val params: List<Pair<String, Any?>> = listOf("ID_KEY" to "${b.sendMemberInfo?.id}")
                        val intent = Intent(context, PersonInfoActivity::class.java)
                        for ((key, value) in params) {
                            // Each value is routed to the putExtra overload for its runtime type,
                            // and earlier branches win. A String is caught before CharSequence,
                            // and arrays and ArrayLists go through the Serializable overload. A
                            // value matching no branch, null included, is skipped and adds no
                            // extra.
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
                        context.startActivity(intent)
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Every position uses the same row layout; the index is not read.
     */
    override fun getItemLayout(i: Int): Int {
        return R.layout.item_mine_message
    }
}
