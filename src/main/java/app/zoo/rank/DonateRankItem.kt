/*
 * Binds DonateRankInfo rows into the item_donate_rank layout, showing the rank number, a circular
 * avatar, the nickname, a comma-formatted bean count and an optional tag image chosen by type.
 * Tapping the avatar opens PersonInfoActivity with the row's mid passed as a string under
 * "ID_KEY", but only when the holder's context is a BaseActivity.
 */
package app.zoo.rank

import android.content.Intent
import android.view.View
import app.base.BaseActivity
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.cache.AppCache
import app.util.commaFormat
import app.util.loadImage
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.bean.DonateRankInfo
import cn.com.mimenix.ui.mine.PersonInfoActivity
import kotlinx.android.synthetic.main.item_donate_rank.view.*

class DonateRankItem : BaseRecyclerAdapter<DonateRankInfo>() {

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_donate_rank
    }

    override fun bind(vh: ViewHolder, data: DonateRankInfo) {

        vh.itemView.run {

            tvRank.text = data.ranking.toString()

            ivHead.loadImage(AppCache.toFullUrl(data.avatar ?: ""), R.drawable.ic_mine_head_default, R.drawable.ic_mine_head_default, circleCrop = true)

            tvUserName.text = data.nickname

            tvBeans.text = (data.beans.toString()).commaFormat()

            // Type 2 shows the ic_vip_tag drawable and type 3 shows ic_ngo_tag. Any other value
            // hides the tag, which also clears a tag left visible by a previously bound row.
            when (data.type) {
                2 -> {
                    ivHeadTag.makeVisible()
                    ivHeadTag.setImageResource(R.drawable.ic_vip_tag)
                }

                3 -> {
                    ivHeadTag.makeVisible()
                    ivHeadTag.setImageResource(R.drawable.ic_ngo_tag)
                }

                else -> ivHeadTag.makeGone()
            }


            ivHead.setOnClickListener(DonateRankClickListener(data, vh))
        }
    }

    class DonateRankClickListener(private val data: DonateRankInfo, private val vh: ViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            val c = vh.mContext
            // Any other kind of context is ignored, so a tap does nothing when the holder's
            // context is not a BaseActivity.
            if(c is BaseActivity){
                val intent = Intent(c, PersonInfoActivity::class.java)
                intent.putExtra("ID_KEY", data.mid.toString())
                c.startActivity(intent)
            }
        }
    }
}
