/*
 * Binds one ShareLoveUserBean into an item_love_transfer row, and the type string given at
 * construction picks the layout. In the "排行榜" type, the first three rows get rank images and a
 * share-count label, and later rows get a numeric rank. The "第一棒" and "第二棒" types hide the rank
 * views and show createTime; "第二棒" also shows parentUsername. Name, avatar and score are filled
 * the same way for every type. Rank display is read from vh.adapterPosition at bind time, so it
 * follows the row's place in the adapter rather than any field of the bean.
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
import app.util.getColor
import app.util.makeGone as gone
import app.util.loadImage
import app.util.span.SpanTextBuilder
import app.util.makeVisible as visible
import cn.com.mimenix.R
import cn.com.mimenix.bean.ShareLoveUserBean

class TransferItemBinder(
    var type: String,
) : BaseRecyclerAdapter<ShareLoveUserBean>() {
    override fun getItemLayoutId(position: Int): Int {
        return R.layout.item_love_transfer
    }

    @SuppressLint("SetTextI18n")
    override fun convert(vh: ViewHolder, data: ShareLoveUserBean) {
        vh.itemView.apply {

            // The type is a plain var compared against three literal strings; any other value
            // matches no branch, so the rank and tag views keep whatever state the reused row had.
            when (type) {

                "排行榜" -> {
                    findViewById<TextView>(ResourceIds.tvTopN).visible()
                    findViewById<ImageView>(ResourceIds.ivTopN).visible()

                    // Positions 0, 1 and 2 each get their own trophy drawable with the text
                    // blanked, so position 0 shows top1. Every other position clears the image and
                    // relies on the numeric label set at the end of convert.
                    when (vh.adapterPosition) {
                        0 -> {
                            findViewById<TextView>(ResourceIds.tvTopN).text = ""
                            findViewById<ImageView>(ResourceIds.ivTopN).setImageResource(R.drawable.ic_love_transfer_top1)
                        }
                        1 -> {
                            findViewById<TextView>(ResourceIds.tvTopN).text = ""
                            findViewById<ImageView>(ResourceIds.ivTopN).setImageResource(R.drawable.ic_love_transfer_top2)
                        }
                        2 -> {
                            findViewById<TextView>(ResourceIds.tvTopN).text = ""
                            findViewById<ImageView>(ResourceIds.ivTopN).setImageResource(R.drawable.ic_love_transfer_top3)
                        }

                        else -> findViewById<ImageView>(ResourceIds.ivTopN).setImageDrawable(null) // 清空数据显示

                    }
                    // The label is built in two spans, and only the count takes the
                    // colorTextE14724 colour, so a shareCount of 12 shows "传递次数:" followed by a
                    // coloured "12".
                    findViewById<TextView>(ResourceIds.tvTag).text = SpanTextBuilder().apply {
                        append("传递次数:")
                        append(
                            data.shareCount.toString(),
                            textColor = getColor(R.color.colorTextE14724)
                        )
                    }.build()
                }

                "第一棒" -> {
                    findViewById<TextView>(ResourceIds.tvTopN).gone()
                    findViewById<ImageView>(ResourceIds.ivTopN).gone()

                    findViewById<TextView>(ResourceIds.tvTag).text = "接力时间：${data.createTime}"

                }

                "第二棒" -> {
                    findViewById<TextView>(ResourceIds.tvTopN).gone()
                    findViewById<ImageView>(ResourceIds.ivTopN).gone()

                    // tvNameUp is made visible only in this branch, and the line above it sets the
                    // previous holder's name from parentUsername.
                    findViewById<TextView>(ResourceIds.tvNameUp).visible()
                    findViewById<TextView>(ResourceIds.tvNameUp).text = "上一棒：${data.parentUsername}"

                    findViewById<TextView>(ResourceIds.tvTag).text = "接力时间：${data.createTime}"

                }
            }

            findViewById<TextView>(ResourceIds.tvName).text = data.username
            findViewById<ImageView>(ResourceIds.ivHead).let {
                it.loadImage(
                    AppCache.toFullUrl(data.avatarUrl ?: ""),
                    R.drawable.ic_mine_head_default,
                    R.drawable.ic_mine_head_default,
                    true
                )
            }
            // The score is formatted the same way as in InviteItemBinder, for example a score of 3
            // becomes "+3 " in the fixed colour.
            findViewById<TextView>(ResourceIds.tvBean).text = SpanTextBuilder().apply {
                append("+" + data.score + " ", textColor = Color.parseColor("#7B571A"))
            }.build()

            // This runs for every type, so rows past the third always get the 1-based rank as
            // text; position 3 shows "4". In the non-ranking types tvTopN is gone, so the text is
            // set but not seen.
            if (vh.adapterPosition > 2) findViewById<TextView>(ResourceIds.tvTopN).text = (vh.adapterPosition + 1).toString()

        }
    }
}
