/*
 * Binds each refund reason string to a row, showing the selected cart icon when it equals the
 * value held in a shared reference.
 */
package cn.com.mimenix.ui.shop.refund

import android.widget.ImageView
import android.widget.TextView

import app.resource.ResourceIds as ResIds

import cn.com.mimenix.R
import cn.com.mimenix.base.BaseRecyclerViewAdapter

import com.chad.library.adapter.base.BaseViewHolder

import kotlin.jvm.internal.Ref

/**
 * 退款原因适配器，选中的原因显示勾选图标
 */
class ShopRefundReasonAdapter protected constructor() : BaseRecyclerViewAdapter<String>(0) {

    /**
     * Must be set before any row binds; element is read at each bind, so a new selection shows
     * only on rows that are bound again.
     */
    lateinit var selectedReasonRef :Ref.ObjectRef<String>

    override fun convert(helper: BaseViewHolder, s: String?) {
        helper.itemView.apply {
            findViewById<TextView>(ResIds.tvRefundTitle).text = s
            if (s == selectedReasonRef.element) {
                findViewById<ImageView>(ResIds.ivRefundSelect).setImageResource(R.drawable.ic_shop_cart_selected)
            } else {
                findViewById<ImageView>(ResIds.ivRefundSelect).setImageResource(R.drawable.ic_shop_cart_unselect)
            }
        }
    }
}
