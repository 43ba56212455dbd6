/*
 * Renders store rows with the name, the address (or a fallback label when null) and the
 * straight-line distance in kilometres from the user position passed to the constructor.
 */
package app.shop.store.adapter

import android.annotation.SuppressLint
import app.ui.tabs.BaseRecyclerAdapter
import app.ui.tabs.ViewHolder
import cn.com.mimenix.R
import cn.com.mimenix.bean.ShopStoreInfoBean
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.AMapUtils
import kotlinx.android.synthetic.main.item_shop_store_address.view.*
import java.util.Locale

class ShopStoreAddressAdapter(val userLatitude: Double, val userLongitude: Double) : BaseRecyclerAdapter<ShopStoreInfoBean>() {
    @SuppressLint("SetTextI18n")
    override fun bindView(vh: ViewHolder, data: ShopStoreInfoBean) {
        with(vh.rootView) {
            // 门店名称
            tvName.text = data.name
            // 门店地址
            tvAddress.text = data.address ?: "未知"
            // calculateLineDistance returns metres, so the result is divided by 1000 and shown
            // with two decimals: 1534 m becomes "1.53km". Any exception shows the unknown label
            // instead.
            try {
                val distance = AMapUtils.calculateLineDistance(LatLng(data.latitude, data.longitude), LatLng(userLatitude, userLongitude))
                tvDistance.text = "${String.format(Locale.CHINA, "%.2f", distance / 1000f)}km"
            } catch (ex: Exception) {
                tvDistance.text = "未知"
            }
        }
    }

    override fun getLayoutRes(viewType: Int) = R.layout.item_shop_store_address
}
