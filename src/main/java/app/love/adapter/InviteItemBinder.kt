/*
 * Binds one ShareLoveUserBean into an item_love_home_invite row, showing avatar, name, score and a
 * tag that appears only for level 2.
 */
package app.love.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import app.resource.ResourceIds
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.cache.AppCache
import app.util.makeGone as gone
import app.util.loadImage
import app.util.span.SpanTextBuilder
import app.util.makeVisible as visible
import cn.com.mimenix.R
import cn.com.mimenix.bean.ShareLoveUserBean

class InviteItemBinder : BaseRecyclerAdapter<ShareLoveUserBean>() {
    override fun getItemLayoutId(position: Int): Int {
        return R.layout.item_love_home_invite
    }

    @SuppressLint("SetTextI18n")
    override fun convert(vh: ViewHolder, data: ShareLoveUserBean) {
        vh.itemView.apply {

            // A null avatarUrl becomes an empty string before toFullUrl, and the default head
            // drawable is passed as both the placeholder and the error image.
            findViewById<ImageView>(ResourceIds.ivInviteHead).let {
                it.loadImage(
                    AppCache.toFullUrl(data.avatarUrl ?: ""),
                    R.drawable.ic_mine_head_default,
                    R.drawable.ic_mine_head_default,
                    true
                )
            }

            // The score gets a leading "+" and a trailing space in one fixed colour, so a score of
            // 5 shows as "+5 ".
            findViewById<TextView>(ResourceIds.tvInviteBean).text = SpanTextBuilder().apply {
                append("+" + data.score + " ", textColor = Color.parseColor("#7B571A"))
            }.build()

            // Both branches are needed because rows are reused: a level 1 row bound after a level
            // 2 row must hide the tag again.
            if (data.level == 2) {
                findViewById<TextView>(ResourceIds.tvInviteTag).visible()
            } else {
                findViewById<TextView>(ResourceIds.tvInviteTag).gone()
            }

            findViewById<TextView>(ResourceIds.tvInviteName).text = data.username

        }
    }
}
