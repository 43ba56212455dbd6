package app.event

import cn.com.mimenix.bean.CityBean

/**
 * chooseBean is a var, so it can be replaced after the event is built.
 */
class CityChooseEvent(var chooseBean: CityBean) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
