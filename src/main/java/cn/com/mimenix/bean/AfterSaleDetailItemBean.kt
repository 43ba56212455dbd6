/*
 * Serializable holder for one item record. It links to its parent record through afterSalesId and
 * nests logisticsInfo entries of type LogisticBean.Child.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class AfterSaleDetailItemBean : Serializable{
    var storeId: Int = 0
    var createTime: String? = null
    var userId: Int = 0
    var cause: String? = null
    var id: Int = 0
    var afterSalesId: Int = 0
    var logisticsInfo: List<LogisticBean.Child>? = null

    /**
     * Logistics name and number are plain strings kept alongside the logisticsInfo list.
     */
    var logisticsName: String? = null
    var logisticsNo: String? = null
    var status: Int = 0
    var state :String? = null
    var voucher :String? = null
    var checkState: String? = null
    var backAddrInfo: String? = null
}
