/*
 * Holds one ordered product line as a mutable, serializable record that can be used wherever an
 * OrderDetailChildBean is expected. Every field starts at zero or null until it is assigned.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class OrderItemsBean : OrderDetailChildBean(), Serializable {
    /**
     * spec :
     * productTypeId : 0
     * productName :
     * productId : 0
     * quantity : 0
     * price : 0
     */
    var orderCoffeeId: Int = 0
    var spec: String? = null
    var productTypeId: String? = null
    var productName: String? = null
    var productId: String? = null
    var image: String? = null
    var quantity: Int = 0
    var price: Double = 0.toDouble()
    var specId: String? = null
}
