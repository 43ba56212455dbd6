/*
 * Mutable holder of a mobile string and nullable Int counters, each starting at 0, so callers must
 * handle null as well as zero.
 */
package cn.com.mimenix.bean

class BaseCount {

    var mobile: String? = null
    var count: Int? = 0
    var couponCount: Int? = 0
    var freeCouponCount:Int? = 0
    var pickUp: Int? = 0
    var logistics: Int? = 0
    var unfinished: Int? = 0
    var finished: Int? = 0
    var all: Int? = 0
}
