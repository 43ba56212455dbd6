/*
 * Mutable holder for one carrier's id, name, website, phone and code.
 */
package cn.com.mimenix.bean

class LogisticsBean {

    var id: Int = 0
    var logisticsName: String? = null
    var logisticsWebsite: String? = null
    var logisticsTel: String? = null
    var logisticsCode: String? = null
}
