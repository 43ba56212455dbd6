/*
 * Adds, revokes and looks up after-sales requests for orders. The add call posts a form that
 * HeaderInterceptor re-sends as JSON, and revocation is a DELETE that passes the id as a query
 * parameter because it has no body.
 */
package app.api

import cn.com.mimenix.bean.AfterSaleDetailBean
import cn.com.mimenix.bean.BaseBean
import retrofit2.http.Query
import androidx.collection.ArrayMap
import io.reactivex.Flowable
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * getAfterSalesByOrderId returns a list, so one order may carry several after-sales records.
 */
interface AfterSaleApi {
    /**
     * 添加售后
     */
    @POST("/order/orderAfterSales/v1/addAfterSales")
    @FormUrlEncoded
    fun addAfterSales(@FieldMap fields: ArrayMap<String, Any>): Flowable<BaseBean<String>>

    /**
     * 售后撤销
     */
    @DELETE("/order/orderAfterSales/v1/revocationAfterSales")
    fun revokeAfterSales(@Query("afterSalesId") afterSalesId: String): Flowable<BaseBean<String>>

    /**
     * 获取订单售后
     */
    @GET("/order/orderAfterSales/v1/getOrderAfterSalesById")
    fun getAfterSalesByOrderId(@Query("orderId") orderId: String): Flowable<BaseBean<List<AfterSaleDetailBean>>>
}
