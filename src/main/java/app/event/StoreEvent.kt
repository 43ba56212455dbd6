/*
 * Carries a replaceable ShopStoreInfoBean; register() posts it on the default EventBus.
 */
package app.event

import cn.com.mimenix.bean.ShopStoreInfoBean

class StoreEvent(var store: ShopStoreInfoBean) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
