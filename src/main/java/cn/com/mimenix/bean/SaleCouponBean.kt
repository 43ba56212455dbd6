/*
 * Serializable coupon record combining ids, state codes, amounts and hold dates, with an optional
 * CouponDetailBean attached.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class SaleCouponBean : Serializable {

    var id: Int = 0
    var state: Int = 0
    /**
     * Selection flag starting false, stored on the bean so a serialized copy carries it along.
     */
    var isChoose: Boolean = false

    var type: Int = 0
    var full: Int = 0
    var reduce: Int = 0
    var discount: Int = 0
    var shopUseable: Int = 0
    var usedTime: String? = null
    var usedShopId: String? = null
    var source: Int = 0
    var image: String? = null
    var holdTime: String? = null
    var name: String? = null
    /**
     * money and applyMoney are Doubles, while full, reduce and discount above are Ints.
     */
    var money: Double = 0.toDouble()
    /**
     * Hold window kept as Long values defaulting to 0, separate from the textual holdTime.
     */
    var holdStartDate: Long = 0
    var holdExpireDate: Long = 0
    var remark: String? = null
    var no: String? = null
    var buyCount: Int = 0
    var applyMoney: Double = 0.toDouble()
    var limitShop: Int = 0
    var limitProduct: Int = 0
    var memId: String? = null
    var couponId: String? = null

    /**
     * Java serialization writes this reference too, so a non-null CouponDetailBean must itself be
     * Serializable.
     */
    var couponDetailBean: CouponDetailBean? = null
}
