/*
 * Mutable holder for one recharge product and its coupons; every value, amounts included, is a
 * nullable String, so callers parse numbers themselves.
 */
package cn.com.mimenix.bean

class RechargeProductBean {

    var recharge_id: String? = null
    var money: String? = null
    var remark: String? = null
    /**
     * Null rather than empty when no list was set, so callers check it before iterating.
     */
    var coupon_list: List<CouponListBean>? = null

    /**
     * Nested coupon entry that, like its parent, keeps counts, dates and ids all as text.
     */
    class CouponListBean {

        var money: String? = null
        var using_path: String? = null
        var coupon_id: String? = null
        var coupon_name: String? = null
        var conditions: String? = null
        var remark: String? = null
        var num: String? = null
        var start_date: String? = null
        var end_date: String? = null
        var invalid_day: String? = null
        var coupon_type: String? = null
        var usage: String? = null
        var shopids: String? = null
        var has_store: String? = null
    }
}
