/*
 * Holds one order's delivery record: the send method code, logistics number, and the store and
 * delivery contacts and addresses. It is Serializable.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class OrderDetailDistributionBean : Serializable {

    /**
     * sendMethod : 配送方式
     * logisticsNo : 物流单号
     * isBackout : 判断达达是否可以撤单
     */
    var id: Int = 0
    var orderId: Int = 0
    var sendMethod: Int = 0
    var logisticsNo: String? = null
    var storeLinkman: String? = null
    var storeTel: String? = null
    var storeAddr: String? = null
    var deliveryLinkman: String? = null
    var deliveryTel: String? = null
    var deliveryAddr: String? = null
    /**
     * An Int code rather than a Boolean, so callers compare numbers.
     */
    var isBackout: Int = 0
}
