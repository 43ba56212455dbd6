/*
 * Holds the account screen's state as LiveData. phone starts as an empty string, and the five
 * flags start with no value, so their observers get nothing at first.
 */
package cn.com.mimenix.ui.mine

import androidx.lifecycle.MutableLiveData
import cn.com.mimenix.base.BaseViewModel

class EditAccountViewModel : BaseViewModel() {
    val phone = MutableLiveData<String>("")
    val pwdSet = MutableLiveData<Boolean>()
    val payPwdSet = MutableLiveData<Boolean>()
    val wechatBound = MutableLiveData<Boolean>()
    val qqBound = MutableLiveData<Boolean>()
    val weiboBound = MutableLiveData<Boolean>()
}
