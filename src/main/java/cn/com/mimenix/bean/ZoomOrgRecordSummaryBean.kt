/*
 * Mutable holder of year, month, beans and coffee counts, all starting at zero.
 */
package cn.com.mimenix.bean

class ZoomOrgRecordSummaryBean {
    var month = 0
    var beans = 0
    var year = 0
    var coffee = 0
}
