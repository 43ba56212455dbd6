/*
 * Holds an after-sales refund record and its items; each item carries its own state, voucher and
 * logistics fields. Unlike the order beans, neither class implements Serializable.
 */
package cn.com.mimenix.bean

class OrderRefundBean {
    var items: List<ItemsBean>? = null

    var userId: Int = 0
    var storeId: Int = 0
    var state: String? = null
    var cause: String? = null
    var voucher: String? = null
    var id: Int = 0
    var createTime: String? = null
    var status: Int = 0
    var orderItemIds: String? = null
    var orderId: Int = 0
    var type: Int = 0
    var score: Int = 0
    /**
     * money and score are Ints, so amounts here carry no fractional part.
     */
    var money: Int = 0

    class ItemsBean {
        var logisticsName: String? = null
        var logisticsNo: String? = null
        var state: String? = null
        var voucher: String? = null
        var checkState: String? = null
        var id: Int = 0
        var createTime: String? = null
        var afterSalesId: Int = 0
        var status: Int = 0
        var userId: Int = 0
        var storeId: Int = 0
    }
}
