/*
 * Binds each update-note string into a numbered row; the number is the row's adapter position plus
 * one, so the first note reads 1.
 */
package cn.com.mimenix.base

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder

import app.resource.ResourceIds

class VersionUpdateAdapter(layoutResId: Int) : BaseRecyclerViewAdapter<String>(layoutResId) {
    override fun convert(helper: BaseViewHolder, s: String?) {
        helper.itemView?.apply {
            findViewById<TextView>(ResourceIds.tvNum)!!.apply { text = "${helper.adapterPosition + 1}" }
            findViewById<TextView>(ResourceIds.tvContent)!!.apply { text = s }
        }
    }
}
