/*
 * Exposes one untyped LiveData holder for a screen to observe and update.
 */
package cn.com.mimenix.ui.shop.vm

import cn.com.mimenix.base.BaseViewModel
import androidx.lifecycle.MutableLiveData

class ShopCartViewModel : BaseViewModel(){
    val data = MutableLiveData<Any>()
}
