/*
 * Binds the medal summary header from one string that holds the total medal count and the unlocked
 * count, separated by a comma.
 */
package app.zoo.ui.zoom

import android.annotation.SuppressLint
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import cn.com.mimenix.R
import kotlinx.android.synthetic.main.item_zoom_medal_title.view.*

class ZoomMedalTitleDelegate : BaseRecyclerAdapter<String>() {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_zoom_medal_title
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(vh: ViewHolder, data: String) {
        vh.rootView.apply {
            // At least two parts are required: index 0 is the total and index 1 is the unlocked
            // count, so "12,5" shows 5/12.
            val split = data.split(",")
            tvMedalCount.text = "我获得的勋章数 ${split[0]}"
            tvMedalLock.text = "已解锁勋章 ${split[1]}/${split[0]}"
        }
    }
}
