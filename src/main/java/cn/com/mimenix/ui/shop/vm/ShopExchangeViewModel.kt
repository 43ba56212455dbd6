package cn.com.mimenix.ui.shop.vm

import cn.com.mimenix.base.BaseViewModel
import androidx.lifecycle.MutableLiveData as p_2

class ShopExchangeViewModel : BaseViewModel() {

    /**
     * Both holders are typed Any, so readers must cast their contents.
     */
    val allGift = p_2<Any>()
    val exchangeRecord = p_2<Any>()

}
