/*
 * Shows each String item as the text of tvCurrentStore in the store title row layout.
 */
package app.shop.store.adapter

import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import cn.com.mimenix.R
import kotlinx.android.synthetic.main.item_shop_store_title.view.*

class ShopStoreTitleAdapter : BaseRecyclerAdapter<String>() {

    override fun bindView(vh: ViewHolder, data: String) {
        with(vh.rootView) {
            tvCurrentStore.text = data
        }
    }

    override fun getLayoutRes(viewType: Int) = R.layout.item_shop_store_title
}
