/*
 * Carries only an order id, which stays null until assigned.
 */
package cn.com.mimenix.bean

class PayBalanceBean {

    var orderId: String? = null
}
