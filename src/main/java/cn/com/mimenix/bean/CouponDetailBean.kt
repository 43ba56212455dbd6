/*
 * Describes one coupon with its amounts, hold-day limits, hold dates and optional lists of the
 * shops, products and categories it is limited to. The class and every nested type implement
 * Serializable, so a whole coupon, including its lists, can go through Java serialization.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class CouponDetailBean : Serializable {

    var id: Int = 0
    var name: String? = null
    var type: Int = 0
    var applyMoney: Double = 0.toDouble()
    var holdType: Int = 0
    var money: Double = 0.toDouble()
    var discount: Int = 0
    var remark: String? = null
    var limitShop: Int = 0
    var limitProduct: Int = 0
    var shopUseable: Int = 0
    var maxHoldDays: Int = 0
    var minHoldDays: Int = 0
    var holdStartDate: Long = 0
    var holdExpireDate: Long = 0
    var image: String? = null
    var limtShops: List<LimtShopsBean>? = null
    var limtProducts: List<LimtProductsBean>? = null
    var limtCategorys: List<LimtCategorysBean>? = null

    /**
     * The nested types must stay Serializable. If one did not, writing a coupon whose list holds
     * it would fail with NotSerializableException.
     */
    class LimtShopsBean : Serializable {

        var id: Int = 0
        var name: String? = null


    }

    /**
     * Product, spec and category ids are Strings here, while shop ids are Ints.
     */
    class LimtProductsBean : Serializable {

        var id: String? = null
        var name: String? = null
        var specs: List<SpecsBean>? = null


        class SpecsBean : Serializable {

            var id: String? = null
            var unit: String? = null

        }
    }

    class LimtCategorysBean : Serializable {

        var id: String? = null
        var name: String? = null

    }
}
