/*
 * A text view that acts as a button for requesting an SMS code for a phone number and then counts
 * down until it can be pressed again. sendCode checks the number and calls requestCode.
 * requestCode subscribes to the send request and hands the subscription to the host through
 * addDispose. Depending on the reply's code, it starts a countdown, calls back, or re-enables the
 * view and shows a toast. While a CodeCountDownTimer runs, the view is disabled and shows the
 * remaining seconds, and the timer is cancelled when the view is detached.
 */
package cn.com.mimenix.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log

import cn.com.mimenix.R
import cn.com.mimenix.bean.BaseBean

import androidx.appcompat.widget.AppCompatTextView

import app.base.FragmentHost
import app.api.LoginApi
import app.net.ApiClient
import app.net.ApiException
import app.util.LoadingTransformers
import app.util.logMessage

import java.util.regex.Pattern

import io.reactivex.functions.Consumer

class CodeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    private var baseView: FragmentHost? = null
    private var countDownTimer: CodeCountDownTimer? = null
    private var phone: String? = null
    var smsCodeId: String? = null
    private var smsType: String? = null

    interface CodeCallback {
        fun onCodeSent()
    }

    init {
        // A host context is picked up here; otherwise setBaseView has to be called before
        // sendCode.
        if (context is FragmentHost) {
            baseView = context
        }
    }

    fun cancelTimer() {
        countDownTimer?.cancel()
    }

    fun setBaseView(baseView: FragmentHost) {
        this.baseView = baseView
    }

    fun setSmsType(smsType: String) {
        this.smsType = smsType
    }

    fun sendCode(phone: String, code: String? = "", callback: CodeCallback? = null) {
        if (TextUtils.isEmpty(phone)) {
            if (baseView != null) {
                baseView!!.showToast("请输入手机号")
                return
            }
        }
        // Only the length is checked, so any string of 11 or more characters passes.
        if (phone.length < 11) {
            if (baseView != null) {
                baseView!!.showToast("请输入11位的手机号")
                return
            }
        }
        this.phone = phone
        isEnabled = false

        requestCode(code,callback)


    }

    fun requestCode(code: String?, callback: CodeCallback?){

         isEnabled = false
        // The host, phone, code and smsType must all be non-null here. phone is set by sendCode,
        // and smsType only by setSmsType.
        val host = baseView!!
        host.addDispose(ApiClient.getService(LoginApi::class.java)
            .sendSms(phone!!, code!!, smsType!!)
            .compose(LoadingTransformers.applySchedulers())
            .subscribe(Consumer<BaseBean<String>> { bean ->
                if (bean.code == 200) {
                    countDownTimer = CodeCountDownTimer(60 * 1000L)
                    countDownTimer!!.start()
                    isEnabled = false
                } else if (bean.code ==  400111||bean.code == 400127) {
                    callback?.onCodeSent()
                    isEnabled = true
                }else if (bean.code == 400150){
                    logMessage(bean.msg)
                    // The first run of digits in the message becomes the countdown length in
                    // seconds, so a 30 gives a 30 s countdown.
                    val p = Pattern.compile("\\d+")
                    val m = p.matcher(bean.msg)
                    m.find()
                    startCountdown(m.group().toInt())
                }
                else {
                    isEnabled = true
                    baseView!!.showToast(bean.msg)
                }
            }, Consumer<Throwable> { throwable ->
                throwable.printStackTrace()
                isEnabled = true
                baseView!!.showToast(ApiException.errorMessage(throwable))
            })
        )
    }

    fun startCountdown(time: Int = -1) {
        // -1 means the default of 60 s. Any other value is taken as seconds, so 45 gives 45,000
        // ms.
        countDownTimer =
            CodeCountDownTimer(if (time != -1) time.toLong() * 1000 else 60 * 1000L)
        countDownTimer!!.start()

        isEnabled = false
    }

    inner class CodeCountDownTimer(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000L) {
        override fun onFinish() {
            isEnabled = true
            text = "重新获取"
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59,400 ms shows 59. Ticks come once per second.
            val second = (millisUntilFinished / 1000L).toInt()
            text = context.resources.getString(R.string.get_code_s, second)
            Log.i(LOG_TAG, "onTick: time$millisUntilFinished")
        }
    }

    companion object {
        private var LOG_TAG = "CodeEditView"
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (countDownTimer!= null){
            cancelTimer()
        }

    }
}
