/*
 * Serializable holder for one record, with its id links and two nested lists: items and
 * shopOrderItems.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class AfterSaleDetailBean : Serializable {
    var id: Int = 0
    var orderId: Int = 0
    var storeId: Int = 0
    /**
     * orderItemIds is a single String, not a list, unlike items and shopOrderItems.
     */
    var orderItemIds: String? = null
    var userId: Int = 0
    var type: Int = 0
    var cause: String? = null
    var state: String? = null
    /**
     * Both status (Int) and state (String) are kept, and nothing here ties their values together.
     */
    var status: Int = 0
    var createTime: String? = null
    var voucher: String? = null
    var items: List<AfterSaleDetailItemBean>? = null

    var shopOrderItems:List<OrderDetailChildBean>? = null
    var money:Double = 0.0
    var score:Int = 0
}
