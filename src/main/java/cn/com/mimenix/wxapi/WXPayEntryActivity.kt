package cn.com.mimenix.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.event.StringEvent
import cn.com.mimenix.base.BaseApplication
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat pay's callback screen (the SDK starts it by this name); the pay callers leave here what
 * the payment was for. A paid answer is handed on as a StringEvent with the order number, which
 * PayViewModel turns into onPaySuccess; any answer closes the screen.
 */
class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseApplication.invoke().wxApi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        BaseApplication.invoke().wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            StringEvent(orderNo).post()
        }
        finish()
    }

    companion object {
        var payType: String = ""
        var orderNo: String? = null
        var isPayFromOrder: Boolean = false
    }
}
