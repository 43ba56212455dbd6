package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.BuyCouponCoffeeBean
import cn.com.mimenix.bean.CoffeeGiveRecordBean
import cn.com.mimenix.bean.PayBalanceBean
import cn.com.mimenix.bean.PayResultBen
import cn.com.mimenix.bean.http.GiveReceiveCountResult
import t.z.s_2

/**
 * Coupon booking, buying and paying are three separate calls, each with its own result type.
 */
interface CoffeeApi {
    /**
     * 购买优惠券
     */
    @t.z.n_2("/v2/shop/coupon/buyCoupon")
    fun buyCoupon(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<PayBalanceBean>>


    /**
     * 支付购买优惠券
     */
    @t.z.n_2("/v2/shop/coupon/payBuyCoupon")
    fun payBuyCoupon(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<PayResultBen>>

    /**
     * 预订优惠券
     */
    @t.z.n_2("/v2/shop/coupon/bookingBuyCoupon")
    fun bookBuyCoupon(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<BuyCouponCoffeeBean>>

    /**
     * 赠送优惠券
     */
    @t.z.n_2("/v2/shop/givecoupon/give")
    fun giveCoupon(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<String>>

    /**
     * 赠送详情
     */
    @t.z.f_2("/v2/shop/givecoupon/giveHistory")
    fun getCouponGiveRecord(@s_2("pageNo") pageNo: Int,
                            @s_2("pageSize") pageSize: Int = 20,
                            @s_2("type") type: String): l.a.f_2<BaseBean<List<CoffeeGiveRecordBean>>>

    /**
     * 领取优惠券
     */
    @t.z.o_2("/v2/shop/givecoupon/getCou")
    fun getCoupon(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<String>>

    /**
     * 获取赠送的优惠券和还剩多少可以赠送
     */
    @t.z.f_2("/v2/shop/givecoupon/giveCount")
    fun getGiveCount(): l.a.f_2<BaseBean<GiveReceiveCountResult>>
}
