/*
 * Starts an order payment and routes the outcome to a PayCallback. pay posts the order id, pay
 * method and optional password, then branches on the returned payMethod. Method 1 reports success
 * at once, method 2 hands a prepared request to the WeChat SDK, and method 3 runs Alipay on a
 * worker thread whose result comes back through a Handler. WeChat results arrive later as a
 * StringEvent on EventBus, so the instance registers in onCreate and unregisters in onDestroy. The
 * callback field is shared state: each pay call replaces it, and later results go to whichever
 * callback was set last.
 */
package cn.com.mimenix.ui.shop.order

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import app.api.TopUpApi
import app.api.UserApi
import app.event.CancelPayEvent
import app.event.StringEvent
import app.net.ApiClient
import app.net.ResultUnwrapper
import app.util.LoadingTransformers
import app.util.ToastUtils
import cn.com.mimenix.base.BaseApplication
import cn.com.mimenix.base.BaseViewModel
import cn.com.mimenix.bean.PayResult
import cn.com.mimenix.bean.UserScoreBalance
import cn.com.mimenix.bean.WeChatPayBean
import cn.com.mimenix.wxapi.WXPayEntryActivity
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PayViewModel : BaseViewModel() {
    override fun onCreate() {
        super.onCreate()
        // The isRegistered check stops a repeated onCreate from registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any StringEvent posted on the default bus is treated as a payment success; the event text
     * does not affect the outcome.
     */
    @Subscribe
    fun weChatPayEvent(weChatPayEvent: StringEvent) {
        notifyPaySuccess(weChatPayEvent.text)
    }

    fun notifyPaySuccess(str: String?) {
        callback?.onPaySuccess("")
    }

    var orderNo: String? = null
    var callback: PayCallback? = null

    /**
     * 加载余额
     */
    val balanceLiveData = MutableLiveData<UserScoreBalance>()

    fun loadUserBalance() {
        addDisposable(ApiClient.instance.getService(UserApi::class.java)
                .getScoreBalance()
                .compose(LoadingTransformers.unwrapBean())
                .subscribe({ balance ->
                    balanceLiveData.setValue(balance)
                }, {}))
    }

    /**
     * payPwd defaults to an empty string and may be null; the unchecked cast below passes a null
     * value through unchanged.
     */
    fun pay(context:Context,orderNo:String,payType:String,payPwd:String?="",payCallback:PayCallback?) {
        val param = ArrayMap<String, String?>()
        param["orderId"] = orderNo
        param["payWay"] = payType.toString()
        param["payPwd"]=payPwd
        // The callback is stored before the request so the Handler and WeChat event paths can
        // reach it after this call returns.
        this.callback = payCallback
        addDisposable(ApiClient.instance.getService(TopUpApi::class.java)
                .payOrder(param as ArrayMap<String, String>)
                .map(ResultUnwrapper())
                .compose(LoadingTransformers.loading(context, true))
                .subscribe({ payResultBen ->
                    when (payResultBen.payMethod) {
                        // Method 1 reports success immediately with this orderNo; values other
                        // than 1, 2 and 3 do nothing.
                        1 -> {
                            callback?.onPaySuccess(orderNo)
                        }
                        //微信支付
                        2 -> {
                            launchWeChatPay(payResultBen.wxPay!!, true)
                            // This runs after launchWeChatPay, which wrote the orderNo property
                            // instead; pay never assigns that property, so this line gives the
                            // activity the id passed in.
                            WXPayEntryActivity.orderNo = orderNo
                        }
                        //支付宝支付
                        3 -> {
                            // Passing 1 makes a failed Alipay result post CancelPayEvent.
                            launchAliPay(payResultBen.aliPay!!, 1)
                        }
                    }
                }, {
                    callback?.onPayFailed()
                    if (payCallback !== callback) payCallback?.onPayFailed()
                }))


    }


    fun launchWeChatPay(wechat: WeChatPayBean, fromOrder: Boolean = false) {
        val req = PayReq()
        req.appId = wechat.appId
        req.partnerId = wechat.partnerId
        req.prepayId = wechat.prepayId
        req.packageValue = wechat.packageValue
        req.nonceStr = wechat.nonceStr
        req.timeStamp = wechat.timeStamp
        req.sign = wechat.sign
        // The request is sent only when the application's wxApi is non-null, and the result does
        // not come back through this method.
        BaseApplication.invoke().wxApi?.sendReq(req)
        WXPayEntryActivity.orderNo = orderNo
        WXPayEntryActivity.isPayFromOrder = fromOrder
    }


    /**
     * Bound to the looper of the thread that constructs this instance, and receives the Alipay
     * result posted from the worker thread in launchAliPay.
     */
    private  val handler =
            Handler { msg ->
                if (msg.what == 1) {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as HashMap<String, String>)
                    val resultStatus = payResult.resultStatus
                    // Only resultStatus "9000" counts as success; every other status shows a
                    // failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        callback?.onPaySuccess("")
                    } else {
                        ToastUtils.instance.show("支付失败")
                        // arg1 carries notifyOnFail from launchAliPay; with the default 0 a
                        // failure only shows the toast.
                        if (msg.arg1>0) CancelPayEvent().post()
                    }
                }
                // Returning false leaves the message unmarked as handled, so Handler.handleMessage
                // also runs.
                false
            }

    fun launchAliPay(aliPayInfo: String,notifyOnFail:Int=0) {
        val payRunnable = Runnable {
            // payV2 returns only after the Alipay flow ends, so it runs on a new thread; the
            // view's context must be an Activity or this cast throws.
            val alipay = PayTask(view!!.getCxt() as Activity)
            val result = alipay.payV2(aliPayInfo, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            msg.arg1 = notifyOnFail
            handler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * onPaySuccess receives the order id from method 1, but an empty string from the WeChat and
     * Alipay paths.
     */
    interface PayCallback {
        fun onPaySuccess(orderNo: String)
        fun onPayFailed()
    }

    companion object

}
