/*
 * Binds each CityTable row to a name text and an image that is shown or hidden by the current
 * level of the linked AddressSelectLayout.
 */
package cn.com.mimenix.ui.widget

import android.widget.ImageView
import android.widget.TextView

import app.resource.ResourceIds
import app.address.AddressSelectLayout
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.base.BaseRecyclerViewAdapter
import cn.com.mimenix.db.CityTable

import com.chad.library.adapter.base.BaseViewHolder

class CityAdapter : BaseRecyclerViewAdapter<CityTable>(0) {
    /**
     * Must be assigned before the first bind, because reading an unassigned lateinit throws.
     */
    lateinit var levelProvider: AddressSelectLayout
    override fun convert(helper: BaseViewHolder, item: CityTable) {
        helper.itemView.apply {
            this.findViewById<TextView>(ResourceIds.tvCity)!!.text = item.name
            // The image is hidden at level 2 and shown at every other level.
            if (2 == levelProvider.currentLevel) {
                this.findViewById<ImageView>(ResourceIds.ivCity)!!.makeGone()
            } else {
                this.findViewById<ImageView>(ResourceIds.ivCity)!!.makeVisible()
            }
        }
    }
}
