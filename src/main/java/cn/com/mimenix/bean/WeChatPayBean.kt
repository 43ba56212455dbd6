package cn.com.mimenix.bean

/**
 * WeChat pay request parameters, copied into the SDK's PayReq.
 */
class WeChatPayBean {
    var appId: String? = null
    var partnerId: String? = null
    var prepayId: String? = null
    var packageValue: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null
}
