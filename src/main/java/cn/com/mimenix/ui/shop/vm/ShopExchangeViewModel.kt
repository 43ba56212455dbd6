/*
 * Exposes two untyped LiveData holders, allGift and exchangeRecord, for callers to set and
 * observe.
 */
package cn.com.mimenix.ui.shop.vm

import cn.com.mimenix.base.BaseViewModel
import androidx.lifecycle.MutableLiveData

class ShopExchangeViewModel : BaseViewModel() {

    val allGift = MutableLiveData<Any>()
    val exchangeRecord = MutableLiveData<Any>()

}
