/*
 * Mutable spending entry holding event text and time, a spent amount, a balance and a bill URL
 * string.
 */
package cn.com.mimenix.bean

class ZoomOrgDrawItemBean{
    var id:Int = 0
    var balance:Double = 0.0
    var event: String? = null
    var eventTime: String? = null
    var spend:Double = 0.0
    var billUrls: String? = null
}
