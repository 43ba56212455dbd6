/*
 * Declares three Retrofit GET endpoints that read coupon data: a filtered search of the member's
 * coupons, the metadata for an id, and the member's coupon count, each answered inside a BaseBean.
 */
package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.CouponCountBean
import cn.com.mimenix.bean.CouponDetailBean
import cn.com.mimenix.bean.SaleCouponBean

import androidx.collection.ArrayMap
import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * searchMyCoupons turns every map entry into its own query parameter, and Retrofit rejects null
 * keys or values in a QueryMap.
 */
interface CouponApi {
    /**
     * 搜索我的电子券-多参数查询
     * @param params 请求参数
     */
    @GET("/v2/member/mycoupon/search")
    fun searchMyCoupons(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseBean<List<SaleCouponBean>>>

    /**
     * 获取通用电子券
     * @param id 店铺ID
     */
    @GET("/v1/coupon/metadata")
    fun getCouponMetadata(@Query("id") id: String): Flowable<BaseBean<List<CouponDetailBean>>>

    /**
     * 查询我的电子券数量
     * @param memberId 用户ID
     */
    @GET("/v1/member/mycoupon/quantity")
    fun getMyCouponCount(@Query("memberId") memberId: String): Flowable<BaseBean<CouponCountBean>>

}
