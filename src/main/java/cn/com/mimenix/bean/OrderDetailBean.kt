package cn.com.mimenix.bean

import android.os.CountDownTimer
import java.io.Serializable

class OrderDetailBean : Serializable {
    var id: String? = null//订单编号
    var shopId: Int = 0
    var userId: Int = 0
    var orderItems: MutableList<OrderItemsBean>? =null//订单详情列表
    /**
     * Amounts are Double, so sums of them can carry floating-point rounding error.
     */
    var totalPrice: Double = 0.toDouble()
    var discountPrice: Double = 0.toDouble()
    var realPrice: Double = 0.toDouble()
    var totalQuantity: Int = 0//商品总数量
    var status: String? = null
    var payWay: Int = 0//支付方式
    var tradeId: String? = null//商户订单号
    var takeFoodNo: String? = null//取餐码
    var ctime: String? = null//订单生成时间
    var payTime: String? = null
    var completeTime: String? = null//订单确认收货时间
    var refundTime: String? = null
    var coffeeBean: Double = 0.toDouble()//咖啡豆
    var cancelTime: String? = null
    var clubCardDiscountPrice: Double = 0.toDouble()
    var useMyCouponIds: String? = null//	我的卡券
    var couponDiscountPrice: Double = 0.toDouble()
    var packageFee: Double = 0.toDouble()//餐盒费
    var logisticsFee: Double = 0.toDouble()//配送费
    var canPayResidueTime: Long = 0L
    /**
     * The list row's pay countdown: transient, so neither Gson nor serialization looks into it.
     */
    @Transient
    var countDownTimer: CountDownTimer? = null

}
