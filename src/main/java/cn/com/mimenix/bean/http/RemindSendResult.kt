/*
 * Single-field holder whose @JvmField exposes orderId to Java callers as a plain public field.
 */
package cn.com.mimenix.bean.http

class RemindSendResult {

    /**
     * 订单ID
     */
    @JvmField
    var orderId: Long = 0
}
