/*
 * Declares the Retrofit endpoints for shop orders: counting and listing them, previewing and
 * creating them, paying coupon orders, shipping reminders, completion, cancellation and deletion.
 * Paths come from two families, /v2/shop/... and /order/order/v1/.... Every path starts with a
 * slash, so Retrofit resolves it from the host root of the base URL. Creation calls return a
 * CreateOrderResult and preview calls an OrderPreviewBean. The list and detail calls use the
 * BaseOrderDetailBean wrapper instead of BaseBean.
 */
package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.BaseCount
import cn.com.mimenix.bean.BaseOrderDetailBean
import cn.com.mimenix.bean.LogisticBean
import cn.com.mimenix.bean.OrderDetailBean
import cn.com.mimenix.bean.OrderPreviewBean
import cn.com.mimenix.bean.PayBalanceBean
import cn.com.mimenix.bean.PayResultBen
import cn.com.mimenix.bean.http.CreateOrderResult

import androidx.collection.ArrayMap
import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface OrderApi {
    /**
     * 获取订单数量信息
     */
    @GET("/v2/shop/order/orderCount")
    fun getOrderCount(): Flowable<BaseBean<BaseCount>>

    /**
     * 获取订单列表
     * @param orderType 订单类型
     * @param page 页码
     * @param pageSize 页面记录数，默认20
     */
    @GET("/v2/shop/order/myOrderList")
    fun getOrderList(@Query("orderType") orderType: Int,
                     @Query("pageNo") page: Int,
                     @Query("pageSize") pageSize: Int = 20
    ): Flowable<BaseOrderDetailBean<List<OrderDetailBean>>>

    /**
     * 创建预定订单
     * @param params
     */
    @POST("/v2/shop/order/doBooking")
    fun bookOrder(@Body params: ArrayMap<String, Any?>): Flowable<BaseBean<CreateOrderResult>>

    /**
     * 删除订单
     * @param orderId 订单编号
     */
    @DELETE("/order/order/v1/deleteOrderByOrderId")
    fun deleteOrder(@Query("orderId") orderId: String): Flowable<BaseBean<String>>

    /**
     * 更改收货地址
     * @param params
     */
    @PUT("/order/order/v1/changeAddr")
    fun changeOrderAddress(@Body params: ArrayMap<String, String?>): Flowable<BaseBean<String>>

    /**
     * 根据订单编号查看物流
     * @param orderId 订单编号
     */
    @GET("/order/order/v1/getLogisticsByOrderId")
    fun getOrderLogistics(@Query("orderId") orderId: String): Flowable<BaseBean<List<LogisticBean>>>

    /**
     * 购买电子券
     * @param params
     */
    @POST("/v2/shop/buyCoupon")
    fun buyCoupon(@Body params: ArrayMap<String, Any>): Flowable<BaseBean<PayBalanceBean>>

    /**
     * 获取订单详情信息
     * @param orderId 订单ID
     */
    @GET("/v2/shop/order/orderDetail")
    fun getOrderDetail(@Query("id") orderId: String): Flowable<BaseOrderDetailBean<OrderDetailBean>>

    /**
     * 支付电子券
     * @param params
     */
    @PUT("/v2/shop/payCouponOrder")
    fun payCouponOrder(@Body params: ArrayMap<String, Any>): Flowable<BaseBean<PayResultBen>>

    /**
     * 订单提醒发货
     * @param orderId 订单ID
     */
    @PUT("/order/order/v1/remindSend")
    @FormUrlEncoded
    fun remindShipment(@Field("orderId") orderId: String): Flowable<BaseBean<String>>

    /**
     * 兑换券
     * @param params
     */
    @POST("/v2/shop/exchange/exchangeCoupon")
    fun exchangeCoupon(@Body params: ArrayMap<String, Any>): Flowable<BaseBean<String>>

    /**
     * 完成订单
     * @param orderId
     */
    @PUT("/order/order/v1/completeOrder")
    @FormUrlEncoded
    fun completeOrder(@Field("orderId") orderId: String): Flowable<BaseBean<String>>

    /**
     * 立即购买创建订单
     * @param params
     */
    @POST("/v2/shop/order/buyNow")
    fun buyNow(@Body params: ArrayMap<String, Any?>): Flowable<BaseBean<CreateOrderResult>>

    /**
     * 取消订单
     * @param params
     */
    @PUT("/v2/shop/order/cancel")
    fun cancelOrder(@Body params: ArrayMap<String, Any>): Flowable<BaseBean<String>>

    /**
     * 预览订单-预约-立即购买
     * @param params
     */
    @POST("/v2/shop/order/buyNowBooking")
    fun previewBuyNow(@Body params: ArrayMap<String, Any?>): Flowable<BaseBean<OrderPreviewBean>>

    /**
     * 预览订单-预约
     *
     * @param params 请求参数
     */
    @POST("/v2/shop/order/preBooking")
    fun previewBooking(@Body params: ArrayMap<String, Any?>): Flowable<BaseBean<OrderPreviewBean>>

}
