/*
 * Binds product specs as tappable labels whose colour and border follow isSelected. A tap sets
 * that spec's flag, swaps in the selected border and reports the spec and its unit to the
 * listener. The tap does not clear other specs' flags or change the text colour; that happens only
 * when a row is bound again.
 */
package app.shop.store.adapter

import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import app.util.getColor
import cn.com.mimenix.R
import cn.com.mimenix.bean.ShopBuyGoodsBean
import kotlinx.android.synthetic.main.item_product_type.view.*

class SpecAdapter(val listener: OnSpecSelectedListener)
    : BaseRecyclerAdapter<ShopBuyGoodsBean.SpecsBean>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.item_product_type

    override fun convert(holder: ViewHolder, data: ShopBuyGoodsBean.SpecsBean) {
        with(holder.itemView) {
            tvTitle.text = data.unit
            tvTitle.isSelected = data.isSelected
            tvTitle.setTextColor(getColor(if (data.isSelected) R.color.colorText333333 else R.color.colorText999999))
            tvTitle.background = resources.getDrawable(if (data.isSelected)
                R.drawable.shape_stroke_fac109_r4_1px else R.drawable.shape_stroke_c0a774_r0_1px)
            tvTitle.setOnClickListener {
                data.isSelected = true
                tvTitle.background = resources.getDrawable(R.drawable.shape_stroke_fac109_r4_1px)
                // unit is force-unwrapped, so tapping a spec whose unit is null throws.
                listener.onSpecSelected(data, data.unit!!)
            }
        }
    }

    interface OnSpecSelectedListener {
        fun onSpecSelected(spec: ShopBuyGoodsBean.SpecsBean, unit: String)
    }
}
