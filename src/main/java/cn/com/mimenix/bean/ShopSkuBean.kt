package cn.com.mimenix.bean

import java.io.Serializable

/**
 * Prices are Double. Discount, score, stock, sort and the ids are Int.
 */
class ShopSkuBean : Serializable {
    /**
     * {
     * "discount": 0,
     * "discountPrice": 0,
     * "goodsId": 0,
     * "goodsName": "string",
     * "goodsSkuImg": "string",
     * "goodsSpecs": "string",
     * "goodsSpecsNo": "string",
     * "goodsTypeName": "string",
     * "id": 0,
     * "originalPrice": 0,
     * "score": 0,
     * "sort": 0,
     * "stock": 0,
     * "storeId": 0
     * }
     */
    var discount: Int = 0
    var discountPrice = 0.0
    var goodsId: Int = 0
    var goodsName: String? = null
    var goodsSkuImg: String? = null
    var goodsSpecs: String? = null
    var goodsSpecsNo: String? = null
    var goodsTypeName: String? = null
    var id: Int = 0
    var originalPrice = 0.0
    var score: Int = 0
    var sort: Int = 0
    var stock: Int = 0
    var storeId: Int = 0
}
