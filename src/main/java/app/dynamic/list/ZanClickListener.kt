/*
 * Toggles the like on one news item. The work is passed to startIfLogin and sends the opposite of
 * bean.hasLike to likeNews. On success it flips hasLike, moves totalLike by one and redraws
 * tvZanNum in place, without refreshing the adapter. Because the bean itself is changed, a later
 * rebind in DynamicListAdapter shows the same state.
 */
package app.dynamic.list

import android.view.View
import cn.com.mimenix.R
import cn.com.mimenix.bean.DynamicListBean
import app.base.BaseActivity
import app.ui.tabs.ViewHolder
import app.api.NewsApi
import app.net.ApiClient
import app.util.LoadingTransformers
import app.util.getColor
import app.util.getDrawable
import app.util.startIfLogin
import app.util.span.SpanTextBuilder
import kotlinx.android.synthetic.main.item_dynamic_list.view.*

class ZanClickListener(private val itemView: View,private val adapter: DynamicListAdapter,private val holder : ViewHolder,private val bean : DynamicListBean) : View.OnClickListener{
    override fun onClick(p0: View?) {
        val context = holder.mContext
        if (context is BaseActivity)
            context.startIfLogin({
                val activity = holder.mContext as BaseActivity
                // The like view stays disabled until the request succeeds or fails, so it cannot
                // start a second toggle while one is pending.
                itemView.tvZanNum.isEnabled = false
                activity.addDispose(ApiClient.getService(NewsApi::class.java).likeNews(bean.newId.toString(), !bean.hasLike).compose(LoadingTransformers.unwrapBean()).subscribe({
                    itemView.tvZanNum.isEnabled = true
                    // The new text is built from the old count before totalLike is updated. For
                    // example, a liked item with totalLike 1 turns blank and totalLike becomes 0;
                    // an unliked item with 4 shows 5 in colorMain.
                    if (bean.hasLike) {
                        bean.hasLike = false
                        itemView.tvZanNum.text = SpanTextBuilder().apply {
                            append((if (bean.totalLike - 1 <= 0) "" else bean.totalLike - 1).toString(), textColor = getColor(R.color.colorText66))
                        }.build()
                        itemView.tvZanNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_not_zan, itemView.context), null)
                        bean.totalLike -= 1
                    } else {
                        bean.hasLike = true
                        itemView.tvZanNum.text = SpanTextBuilder().apply {
                            append((bean.totalLike + 1).toString(), textColor = getColor(R.color.colorMain))
                        }.build()
                        itemView.tvZanNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_has_zan, itemView.context), null)
                        bean.totalLike += 1
                    }
                }) { itemView.tvZanNum.isEnabled = true; it.printStackTrace() })
            })
    }

}
