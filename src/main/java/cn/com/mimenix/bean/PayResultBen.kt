/*
 * Holds a payment result: a payMethod code plus WeChat and Alipay payloads, each staying null
 * unless set.
 */
package cn.com.mimenix.bean

class PayResultBen {

    var payMethod: Int = 0
    var wxPay: WeChatPayBean? = null
    var wxPayAppOrderResult: WeChatPayBean? = null
    var aliPay: String? = null
    var aliPayBody: String? = null
}
