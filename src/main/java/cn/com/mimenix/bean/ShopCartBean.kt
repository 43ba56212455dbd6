package cn.com.mimenix.bean

import java.io.Serializable

class ShopCartBean : Serializable {
    /**
     * {
     * "amount": 0,
     * "id": 0,
     * "price": 0,
     * "productId": "string",
     * "productName": "string",
     * "shopId": "string",
     * "spec": "string",
     * "specId": "string",
     * "userId": "string"
     * }
     */
    var amount: Int = 0
    var id: Int = 0
    /**
     * Client-side check state. It is not in the JSON shown above, so it starts false.
     */
    var isCheck: Boolean = false
    /**
     * Double, although the sample shows 0.
     */
    var price = 0.0
    var productId: String? = null
    var productName: String? = null
    var shopId: String? = null
    var spec: String? = null
    var specId: String? = null
    var userId: String? = null
}
