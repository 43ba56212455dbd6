/*
 * Mutable exchange record holding a name, amount, type and quantity, a creation time, an index and
 * an optional summary object.
 */
package cn.com.mimenix.bean

/**
    *   DES: 交流信息
    */
    class ZoomOrgRecordBean {

        var name: String? = null
        var amount:Int = 0
        var type:Int = 0
        var quantity:Int = 0
        var ctime: String? = null
        var index:Int = 0
        var summaryBean: ZoomOrgRecordSummaryBean? = null //汇总信息
    }
