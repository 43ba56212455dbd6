/*
 * Serializable holder for one listed coupon offer: price, stock, buy count, images and owning ids.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class LoveShopListBean: Serializable {

    var couponHalfImg: String? = null
    var price: Double = 0.toDouble()
    var couponId: Int = 0
    var ngoId: Int = 0
    var buyCount: Int = 0
    var couponName: String? = null
    var stock: Int = 0
    var id: Int = 0
    var couponImg: String? = null
    var shopId: Int = 0
}
