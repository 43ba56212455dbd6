/*
 * Holds three coupon counts plus perTypes, a nullable map of string-keyed maps.
 */
package cn.com.mimenix.bean

import androidx.collection.ArrayMap

class CouponCountBean {

    var unused: Int = 0
    var expired: Int = 0
    var used: Int = 0
    var perTypes: ArrayMap<String, ArrayMap<String, Any>>? = null


}
