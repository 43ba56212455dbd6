package cn.com.mimenix.bean

import java.io.Serializable

/**
 * Serializable, and so is each nested type, because Java serialization fails on any non-transient
 * field whose object is not Serializable.
 */
class ShopBuyGoodsBean:Serializable{
    /**
     * {
     * "category": {
     * "id": "string",
     * "name": "string"
     * },
     * "group": {
     * "id": "string",
     * "name": "string"
     * },
     * "id": "string",
     * "image": "string",
     * "name": "string",
     * "specs": [
     * {
     * "giveBeans": "string",
     * "id": "string",
     * "perPrice": 0,
     * "unit": "string"
     * }
     * ]
     * }
     */
    var category: CategoryBean? = null  //类别
    var group: GroupBean? = null    //品牌
    var id: String? = null
    var image: String? = null
    var name: String? = null
    var specs: List<SpecsBean>? = null


    class CategoryBean:Serializable {
        /**
         * id : string
         * name : string
         */
        var id: String? = null
        var name: String? = null

    }

    class GroupBean:Serializable {
        /**
         * id : string
         * name : string
         */

        var id: String? = null
        var name: String? = null

    }

    class SpecsBean:Serializable {
        /**
         * giveBeans : string
         * id : string
         * perPrice : 0
         * unit : string
         */
        var id: String? = null
        var perPrice = 0.0
        var unit: String? = null
        /**
         * Defaults to "0" rather than null, unlike the other string fields.
         */
        var giveBeans: String? = "0"
        /**
         * Client-side selection state. It is not in the JSON shown above, so it starts false.
         */
        var isSelected=false   //是否选择该规格
    }
}
