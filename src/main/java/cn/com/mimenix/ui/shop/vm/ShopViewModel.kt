package cn.com.mimenix.ui.shop.vm

import cn.com.mimenix.base.BaseViewModelIml
import androidx.lifecycle.MutableLiveData as p_2

class ShopViewModel : BaseViewModelIml<Any>() {

    val banner = p_2<Any>()
    val categories = p_2<Any>()
    val data = p_2<Any>()

    /**
     * Both counters start at 0 until a value is supplied.
     */
    val currentItem = p_2(0)

    val itemGroups = p_2(0)


}
