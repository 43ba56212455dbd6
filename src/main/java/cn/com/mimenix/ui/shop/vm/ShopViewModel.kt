/*
 * Holds untyped LiveData for banner, categories and data, plus two integer holders that both start
 * at 0.
 */
package cn.com.mimenix.ui.shop.vm

import cn.com.mimenix.base.BaseViewModelIml
import androidx.lifecycle.MutableLiveData

class ShopViewModel : BaseViewModelIml<Any>() {

    val banner = MutableLiveData<Any>()
    val categories = MutableLiveData<Any>()
    val data = MutableLiveData<Any>()

    val currentItem = MutableLiveData(0)

    val itemGroups = MutableLiveData(0)


}
