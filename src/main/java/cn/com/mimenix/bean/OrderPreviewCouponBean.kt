/*
 * Describes one coupon offered during order preview, with nested types listing the products (with
 * their specs), shops and categories tied to it. Because it implements BusEvent, an instance can
 * itself be sent as an event.
 */
package cn.com.mimenix.bean

import app.event.BusEvent
import java.io.Serializable

// post() and postSticky() come from BusEvent's default implementations
class OrderPreviewCouponBean : BusEvent, Serializable {

    var couponDetailBean: CouponDetailBean? = null
    var id: Int = 0
    var image: String? = null
    var type: Int = 0
    /**
     * usedTime, holdTime, holdStartDate and holdExpireDate are Longs that default to 0 until
     * assigned.
     */
    var usedTime: Long = 0
    var memId: String? = null
    var couponId: String? = null
    var source: Int = 0
    var discount: Int = 0
    var shopUseable: Int = 0
    var limitShop: Int = 0
    var money: Double = 0.toDouble()
    var couponType: Int = 0
    var usedShopId: Int = 0
    var applyMoney: Double = 0.toDouble()
    var holdTime: Long = 0
    var name: String? = null
    var no: String? = null
    /**
     * use, isChoose and check are three independent flags that all start false. Nothing here links
     * them, so each must be set on its own.
     */
    var use: Boolean = false
    var isChoose: Boolean = false
    var check: Boolean = false
    var state: Int = 0

    /**
     * The limit lists are nullable and read-only, and null is not the same as an empty list, so
     * check them before iterating.
     */
    var limtProducts: List<LimtProductsBean>? = null

    var limitProduct: Int = 0
    var limtShops: List<LimtShopsBean>? = null
    var limtCategorys: List<LimtCategorysBean>? = null
    var holdStartDate: Long = 0
    var holdExpireDate: Long = 0

    class LimtProductsBean : Serializable {
        /**
         * id : 0
         * name :
         */

        var id: String? = null
        var name: String? = null
        var specs: List<SpecsBean>? = null

        class SpecsBean : Serializable {
            var id: String? = null
            var unit: String? = null
        }
    }

    class LimtShopsBean : Serializable {
        /**
         * id : 0
         * name :
         */

        var id: Int = 0
        var name: String? = null
    }

    class LimtCategorysBean : Serializable {
        /**
         * id : 0
         * name :
         */

        var id: String? = null
        var name: String? = null
    }
}
