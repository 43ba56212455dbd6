package app.event

import cn.com.mimenix.bean.ShopStoreInfoBean

/**
 * Has the same payload type as StoreEvent; only the class and property name differ.
 */
class StoreInfoEvent(var userAdderssBean: ShopStoreInfoBean) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
