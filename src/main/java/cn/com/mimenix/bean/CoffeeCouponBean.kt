/*
 * Mutable, Serializable coupon record: text fields are nullable and start null, numeric fields
 * start at zero, and isChoose starts false.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class CoffeeCouponBean : Serializable {

    var applyGoodsType: Int = 0
    var bindingId: String? = null
    var applyGoods: String? = null
    var type: String? = null
    var expirationTime: String? = null
    var createTime: String? = null
    var effectTime: String? = null
    var publishUserId: Int = 0
    var remark: String? = null
    var name: String? = null
    var id: String? = null
    var applyStoreName: String? = null
    var applyStore: String? = null
    var applyGoodsName: String? = null
    var discount: Double = 0.toDouble()
    var tradeMoney: Double = 0.toDouble()
    var buyCount: Int = 0
    var freeCount: Int = 0
    var count: Int = 0
    /**
     * Defaults to false on each new instance; as a non-transient field it is kept through Java
     * serialization.
     */
    var isChoose: Boolean = false
}
