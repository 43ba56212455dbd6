/*
 * Holds one untyped coupon LiveData and starts no requests of its own.
 */
package cn.com.mimenix.ui.mine.vm

import cn.com.mimenix.base.BaseViewModelIml
import androidx.lifecycle.MutableLiveData
import app.base.FragmentHost

class CouponViewModel : BaseViewModelIml<FragmentHost>() {

    val coupon = MutableLiveData<Any>()

}
