/*
 * Mutable result holder for a new order; both fields default to zero.
 */
package cn.com.mimenix.bean.http

class CreateOrderResult {

    /**
     * 订单ID
     */
    var id = 0

    /**
     * 实际付款金额
     */
    var actualPrice = 0.0
}
