package app.event

import cn.com.mimenix.bean.ShopStoreInfoBean

/**
 * Has the same payload type as StoreEvent; only the class differs.
 */
class StoreInfoEvent(var store: ShopStoreInfoBean) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
