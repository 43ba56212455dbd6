package cn.com.mimenix.ui.home.login.vm

import cn.com.mimenix.base.BaseViewModel
import androidx.lifecycle.MutableLiveData as p_2

class SendSmsViewModel : BaseViewModel() {


    /**
     * Private, so only this class can post to it or observe it.
     */
    private val smsCodeData = p_2<Any>()
}
