package app.event

import cn.com.mimenix.bean.OrderDetailChildBean

/**
 * 数据，类 和页面之间直接传递 转递值
 */
class OrderDetailListEvent(var orderDetails: List<OrderDetailChildBean>) : BusEvent {
    /**
     * orderDetails is typed read-only, but it is the caller's list and is not copied.
     */
    fun register() {
        BusEvent.EventBusHelper.register(this)
    }
}
