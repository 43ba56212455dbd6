/*
 * Covers buying, paying for, booking, giving and claiming coupons, plus the give history and the
 * count still available to give. buyCoupon returns a balance-payment bean and payBuyCoupon a
 * payment result, while claiming is a PUT with a JSON body. In the history call, type has no
 * default but follows the defaulted pageSize, so a caller that skips pageSize must name type.
 */
package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.BuyCouponCoffeeBean
import cn.com.mimenix.bean.CoffeeGiveRecordBean
import cn.com.mimenix.bean.PayBalanceBean
import cn.com.mimenix.bean.PayResultBen
import cn.com.mimenix.bean.http.GiveReceiveCountResult
import retrofit2.http.Query
import androidx.collection.ArrayMap
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Every request body here is an ArrayMap sent as a JSON object, and every answer arrives wrapped
 * in BaseBean, with a data type that differs per call.
 */
interface CoffeeApi {
    /**
     * 购买优惠券
     */
    @POST("/v2/shop/coupon/buyCoupon")
    fun buyCoupon(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<PayBalanceBean>>


    /**
     * 支付购买优惠券
     */
    @POST("/v2/shop/coupon/payBuyCoupon")
    fun payBuyCoupon(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<PayResultBen>>

    /**
     * 预订优惠券
     */
    @POST("/v2/shop/coupon/bookingBuyCoupon")
    fun bookBuyCoupon(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<BuyCouponCoffeeBean>>

    /**
     * 赠送优惠券
     */
    @POST("/v2/shop/givecoupon/give")
    fun giveCoupon(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<String>>

    /**
     * 赠送详情
     */
    @GET("/v2/shop/givecoupon/giveHistory")
    fun getCouponGiveRecord(@Query("pageNo") pageNo: Int,
                            @Query("pageSize") pageSize: Int = 20,
                            @Query("type") type: String): Flowable<BaseBean<List<CoffeeGiveRecordBean>>>

    /**
     * 领取优惠券
     */
    @PUT("/v2/shop/givecoupon/getCou")
    fun getCoupon(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<String>>

    /**
     * 获取赠送的优惠券和还剩多少可以赠送
     */
    @GET("/v2/shop/givecoupon/giveCount")
    fun getGiveCount(): Flowable<BaseBean<GiveReceiveCountResult>>
}
