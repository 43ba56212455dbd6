/*
 * Carries an order preview: totals, fees, discounts, the chosen coupon and the line items. Two
 * nested types describe the member-card discount and each item. Numbers default to zero and
 * references to null, except couponLists, which starts as an empty mutable list.
 */
package cn.com.mimenix.bean

import java.io.Serializable
import java.util.ArrayList

class OrderPreviewBean : Serializable {
    /**
     * discountMoney : 0
     * balancePayTips :
     * memberDiscount : {"discount":0,"cardName":"","memberCardDiscountMoney":0}
     * totalQuantity : 0
     * shopId : 2
     * totalPrice : 0
     * orderCoffeeItems : []
     */
    var discountMoney: Double = 0.toDouble()
    var balancePayTips: String? = null
    var memberDiscount: MemberDiscountBean? = null
    var totalQuantity: Int = 0
    /**
     * The fees are whole-number Ints while totalPrice, discountMoney and realPrice are Doubles, so
     * any sum that mixes them becomes a Double.
     */
    var logisticsFee: Int = 0
    var packageFee: Int = 0
    var shopId: Int = 0
    var totalPrice: Double = 0.toDouble()
    var checkedCouponName: String? = null
    var couponTypeEnum: String? = null
    var checkedMyCouponId: Int = 0
    var realPrice: Double = 0.toDouble()

    var balancePayCoffeeBean: String? = null// 可以使用余额支付的咖啡
    var otherPayCoffeeBean: String? = null
    var canUseCouponNum: Int = 0
    var use: Boolean = false
    /**
     * couponLists is mutable and never starts null, so callers can add to it directly;
     * orderCoffeeItems is nullable and read-only, so check it before iterating.
     */
    var couponLists: MutableList<OrderPreviewCouponBean> = ArrayList()
    var orderCoffeeItems: List<OrderCoffeeItemsBean>? = null

    class MemberDiscountBean {
        /**
         * discount : 0.0
         * cardName :
         * memberCardDiscountMoney : 0.0
         */
        var discount: Double = 0.toDouble()
        var cardName: String? = null
        var memberCardDiscountMoney: Double = 0.toDouble()
    }

    class OrderCoffeeItemsBean {
        /**
         * spec :
         * productTypeId : 0
         * productName :
         * productId : 0
         * quantity : 0
         * price : 0
         */
        var spec: String? = null
        var productTypeId: String? = null
        var productName: String? = null
        var productId: String? = null
        var quantity: Int = 0
        var price: Double = 0.toDouble()
        /**
         * specId and spec are separate strings; neither is derived from the other here.
         */
        var specId: String? = null
    }
}
