package app.event

import cn.com.mimenix.bean.CityBean

/**
 * city is a var, so it can be replaced after the event is built.
 */
class CityChooseEvent(var city: CityBean) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
