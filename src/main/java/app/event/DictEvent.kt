package app.event

import cn.com.mimenix.bean.DictTypeByCodeBean

/**
 * dict is a var, so it can be replaced after the event is built.
 */
class DictEvent(var dict: DictTypeByCodeBean) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
