/*
 * Declares Retrofit endpoints for shops and their goods: searching shops, shop metadata, goods
 * detail and the coupons a shop can exchange. It also covers adding, listing, updating and
 * deleting shopping cart entries. Each call returns a Flowable of a BaseBean.
 */
package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.GoodsDetailBean
import cn.com.mimenix.bean.ShopCartBean
import cn.com.mimenix.bean.ShopExchangeBean
import cn.com.mimenix.bean.ShopStoreInfoBean

import androidx.collection.ArrayMap
import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ShopApi {
    /**
     * 获取店铺可兑换电子券
     * @param shopId 店铺ID
     */
    @GET("/v2/coupon/buyable/search")
    fun getExchangeableCoupons(@Query("uses") shopId: Int): Flowable<BaseBean<List<ShopExchangeBean>>>

    /**
     * 获取购物车列表
     * @param shopId 店铺ID
     * @param page 页码
     * @param pageSize 页面记录数，默认20
     */
    @GET("/v2/shop/cart/getShopCartList")
    fun getShopCartList(@Query("shopId") shopId: Int,
                        @Query("pageNo") page: Int,
                        @Query("pageSize") pageSize: Int = 20
    ): Flowable<BaseBean<List<ShopCartBean>>>

    /**
     * 加入购物车
     * @param params
     */
    @POST("/v2/shop/cart/addShopCart")
    fun addShopCart(@Body params: ArrayMap<String, Any?>): Flowable<BaseBean<Any>>

    /**
     * 获取店铺元数据
     * @param shopId 店铺ID
     */
    @GET("/v1/shop/metadata")
    fun getShopMetadata(@Query("id") shopId: String): Flowable<BaseBean<List<ShopStoreInfoBean>>>

    /**
     * 显示店铺列表(多参数查询)
     * @param params
     */
    @GET("/v1/shop/search")
    fun searchShops(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseBean<List<ShopStoreInfoBean>>>

    /**
     * 获取商品详情
     * @param id 商品id
     */
    @GET("/shop/goods/v1/getById/iToken")
    fun getGoodsDetail(@Query("id") id: String): Flowable<BaseBean<GoodsDetailBean>>

    /**
     * 删除购物车列表
     * @param params
     */
    @HTTP(method = "DELETE", path = "/v2/shop/cart/deleteShopCart", hasBody = true)
    fun deleteShopCart(@Body params: ArrayMap<String, Any>): Flowable<BaseBean<String>>

    /**
     * 更新购物车数量
     *
     * @param params 请求参数
     */
    @PUT("/v2/shop/cart/updateShopCart")
    fun updateShopCart(@Body params: ArrayMap<String, Any>): Flowable<BaseBean<String>>

}
