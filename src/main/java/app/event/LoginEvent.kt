/*
 * register() posts this instance on the default EventBus, like every event here.
 */
package app.event

import cn.com.mimenix.bean.LoginBean

class LoginEvent(bean: LoginBean? = null) : BusEvent {
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
