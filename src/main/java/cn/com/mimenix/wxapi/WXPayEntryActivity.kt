package cn.com.mimenix.wxapi

import androidx.appcompat.app.AppCompatActivity

/**
 * WeChat pay's callback screen (the SDK starts it by this name); the pay callers leave here what
 * the payment was for.
 */
class WXPayEntryActivity : AppCompatActivity() {
    companion object {
        var payType: String = ""
        var orderNo: String? = null
        var isPayFromOrder: Boolean = false
    }
}
