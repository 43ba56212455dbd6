package app.event

import cn.com.mimenix.bean.DictTypeByCodeBean

/**
 * dictBean is a var, so it can be replaced after the event is built.
 */
class DictEvent(var dictBean: DictTypeByCodeBean) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
