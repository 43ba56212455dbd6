/*
 * Declares only a private LiveData of Any, with no methods.
 */
package cn.com.mimenix.ui.home.login.vm

import cn.com.mimenix.base.BaseViewModel
import androidx.lifecycle.MutableLiveData

class SendSmsViewModel : BaseViewModel() {


    private val smsCodeData = MutableLiveData<Any>()
}
