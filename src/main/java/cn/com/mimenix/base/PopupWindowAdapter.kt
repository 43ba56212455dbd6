/*
 * Binds PopupWindowBean items into popup list rows in one of two modes, fixed at construction by
 * iconStyle. In icon mode each row shows the item's icon beside dark text. Otherwise rows form a
 * choice list, where the chosen item shows a check mark and bold main-colour text.
 */
package cn.com.mimenix.base

import android.widget.ImageView
import android.widget.TextView

import cn.com.mimenix.R
import cn.com.mimenix.bean.PopupWindowBean

import com.chad.library.adapter.base.BaseViewHolder

import app.resource.ResourceIds
import app.util.span.SpanTextBuilder
import app.util.getColor
import app.util.makeGone
import app.util.makeVisible

class PopupWindowAdapter(private val iconStyle: Boolean, layoutResId: Int) : BaseRecyclerViewAdapter<PopupWindowBean>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PopupWindowBean) {
        helper.itemView.apply {
            when {
                // This branch is checked first, so isChoose has no effect in icon mode, and the
                // check view is not touched there.
                iconStyle -> {
                    findViewById<TextView>(ResourceIds.tvContent)!!.text = SpanTextBuilder().apply { append("${item.content}", textColor = getColor(R.color.colorText333333)) }.build()
                    findViewById<ImageView>(ResourceIds.ivIcon)!!.makeVisible()
                    findViewById<ImageView>(ResourceIds.ivIcon)!!.setImageResource(item.icon)
                }
                item.isChoose -> {
                    findViewById<ImageView>(ResourceIds.ivChoose)!!.makeVisible()
                    findViewById<TextView>(ResourceIds.tvContent)!!.text = SpanTextBuilder().apply { append("${item.content}", textColor = getColor(R.color.colorMain), isBold = true) }.build()
                }
                else -> {
                    // Hiding the mark here matters when a row view is reused, because a row that
                    // last showed the chosen item would otherwise keep its check.
                    findViewById<ImageView>(ResourceIds.ivChoose)!!.makeGone()
                    findViewById<TextView>(ResourceIds.tvContent)!!.text = SpanTextBuilder().apply { append("${item.content}", textColor = getColor(R.color.colorText66), isBold = false) }.build()
                }
            }
        }
    }
}
