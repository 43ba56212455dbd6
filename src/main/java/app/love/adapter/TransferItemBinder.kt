package app.love.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import app.resource.ResourceIds
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.cache.AppCache
import app.client.main.util.getColor
import app.client.main.util.gone
import app.client.main.util.loadImage
import app.client.main.util.span.SpanTextBuilder
import app.client.main.util.visible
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

            when (type) {

                "排行榜" -> {
                    findViewById<TextView>(ResourceIds.tvTopN).visible()
                    findViewById<ImageView>(ResourceIds.ivTopN).visible()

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
                    findViewById<TextView>(ResourceIds.tvTag).text = SpanTextBuilder().apply {
                        append("传递次数:")
                        append(
                            data.getShareCount().toString(),
                            textColor = getColor(R.color.colorTextE14724)
                        )
                    }.build()
                }

                "第一棒" -> {
                    findViewById<TextView>(ResourceIds.tvTopN).gone()
                    findViewById<ImageView>(ResourceIds.ivTopN).gone()

                    findViewById<TextView>(ResourceIds.tvTag).text = "接力时间：${data.getCreateTime()}"

                }

                "第二棒" -> {
                    findViewById<TextView>(ResourceIds.tvTopN).gone()
                    findViewById<ImageView>(ResourceIds.ivTopN).gone()

                    findViewById<TextView>(ResourceIds.tvNameUp).visible()
                    findViewById<TextView>(ResourceIds.tvNameUp).text = "上一棒：${data.getParentUsername()}"

                    findViewById<TextView>(ResourceIds.tvTag).text = "接力时间：${data.getCreateTime()}"

                }
            }

            findViewById<TextView>(ResourceIds.tvName).text = data.getUsername()
            findViewById<ImageView>(ResourceIds.ivHead).let {
                loadImage(
                    it,
                    AppCache.toFullUrl(data.getAvatarUrl() ?: ""),
                    R.drawable.ic_mine_head_default,
                    R.drawable.ic_mine_head_default,
                    true
                )
            }
            findViewById<TextView>(ResourceIds.tvBean).text = SpanTextBuilder().apply {
                append("+" + data.getScore() + " ", textColor = Color.parseColor("#7B571A"))
            }.build()

            findViewById<TextView>(ResourceIds.tvTopN).text = (vh.adapterPosition + 1).toString()

        }
    }
}
