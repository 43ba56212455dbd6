/*
 * Holds one order line's fields, each defaulting to zero, false or null. The class is open, so
 * subclasses inherit all these fields and the Serializable contract.
 */
package cn.com.mimenix.bean

import java.io.Serializable

open class OrderDetailChildBean : Serializable {

    var id: Int = 0
    var orderId: Int = 0
    var userId: Int = 0
    var storeId: Int = 0
    /**
     * The inline comment sits between the name and the type. The property is still a plain Int
     * that defaults to 0.
     */
    var status//状态
            : Int = 0
    var goodsSkuId: Int = 0
    var amount: Int = 0     ///购买数量
    var presentPrice: Double = 0.toDouble()
    var originalPrice: Double = 0.toDouble()
    /**
     * The total and actual prices are stored as received. Nothing here derives them from
     * presentPrice or amount.
     */
    var itemTotalPrice: Double = 0.toDouble()//总售价
    var itemActualPrice: Double = 0.toDouble()//实际售价
    var itemTotalScore: Int = 0//积分销售价
    var score: Int = 0
    /**
     * Stored as an Int code, not a Boolean.
     */
    var isEntity: Int = 0
    var useCoffeeCouponId: String? = null
    var goodsName: String? = null
    var goodsSkuImg: String? = null//商品主图
    var goodsTypeName: String? = null
    var logisticsId: Int = 0
    var logisticsNo: String? = null
    var goodsSpecs: String? = null
    /**
     * The JVM accessors are isRefundCheck() and setRefundCheck().
     */
    var isRefundCheck: Boolean = false
    //是否可以进行申请退款操作
    var isComment: Int = 0 //	判断是否可以进行评论

}
