package app.api

import cn.com.mimenix.bean.AfterSaleDetailBean
import cn.com.mimenix.bean.BaseBean
import t.z.s_2

/**
 * The after-sales calls use three different method annotations on the same base path.
 */
interface AfterSaleApi {
    /**
     * 添加售后
     */
    @t.z.n_2("/order/orderAfterSales/v1/addAfterSales")
    @t.z.e_2
    fun addAfterSales(@t.z.d fields: h.e.a<String, Any>): l.a.f_2<BaseBean<String>>

    /**
     * 售后撤销
     */
    @t.z.b("/order/orderAfterSales/v1/revocationAfterSales")
    fun revokeAfterSales(@s_2("afterSalesId") afterSalesId: String): l.a.f_2<BaseBean<String>>

    /**
     * 获取订单售后
     */
    @t.z.f_2("/order/orderAfterSales/v1/getOrderAfterSalesById")
    fun getAfterSalesByOrderId(@s_2("orderId") orderId: String): l.a.f_2<BaseBean<List<AfterSaleDetailBean>>>
}
