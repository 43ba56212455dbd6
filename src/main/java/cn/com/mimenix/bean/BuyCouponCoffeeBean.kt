/*
 * Mutable holder of three nullable strings, each null until assigned.
 */
package cn.com.mimenix.bean

class BuyCouponCoffeeBean {

    var balancePayTips: String? = null
    var otherPayCoffeeBean: String? = null
    var balancePayCoffeeBean: String? = null
}
