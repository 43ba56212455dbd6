/*
 * Declares Retrofit endpoints for account top-up: listing top-up products, starting a top-up
 * order, paying it, and choosing how to pay an order.
 */
package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.PayBalanceBean
import cn.com.mimenix.bean.PayResultBen
import cn.com.mimenix.bean.RechargeProductBean

import androidx.collection.ArrayMap
import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * topUp and payTopUp return the same PayBalanceBean and PayResultBen types as OrderApi's buyCoupon
 * and payCouponOrder. Only payOrder takes a map with non-null String values.
 */
interface TopUpApi {
    /**
     * 获取充值商品列表
     */
    @GET("/v2/shop/topup/topupProduct")
    fun getTopUpProducts(): Flowable<BaseBean<List<RechargeProductBean>>>

    /**
     * 选择支付方式
     * @param params 请求参数
     */
    @POST("/v2/shop/order/payOrder")
    fun payOrder(@Body params: ArrayMap<String, String>): Flowable<BaseBean<PayResultBen>>

    /**
     * 发起充值订单
     * @param params 请求参数
     */
    @POST("/v2/shop/topup/topUp")
    fun topUp(@Body params: ArrayMap<String, Any?>): Flowable<BaseBean<PayBalanceBean>>

    /**
     * 充值支付
     * @param params 请求参数
     */
    @POST("/v2/shop/topup/payTopUp")
    fun payTopUp(@Body params: ArrayMap<String, Any?>): Flowable<BaseBean<PayResultBen>>

}
