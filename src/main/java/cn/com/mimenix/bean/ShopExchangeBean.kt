package cn.com.mimenix.bean

import java.io.Serializable

/**
 * Every type referenced here must also be Serializable, including CouponDetailBean. Otherwise
 * serializing this bean throws NotSerializableException.
 */
class ShopExchangeBean : Serializable {
    /**
     * {
     * "beans": 0,
     * "coupon": {
     * "applyMoney": 0,
     * "couponHalfImg": "string",
     * "couponImg": "string",
     * "discount": 0,
     * "holdExpireDate": 0,
     * "holdStartDate": 0,
     * "holdType": 0,
     * "id": 0,
     * "image": "string",
     * "limitProduct": 0,
     * "limitShop": 0,
     * "limtCategorys": [
     * {
     * "id": "string",
     * "name": "string"
     * }
     * ],
     * "limtProducts": [
     * {
     * "id": "string",
     * "name": "string",
     * "specs": [
     * {
     * "id": "string",
     * "unit": "string"
     * }
     * ]
     * }
     * ],
     * "limtShops": [
     * {
     * "id": 0,
     * "name": "string"
     * }
     * ],
     * "maxHoldDays": 0,
     * "minHoldDays": 0,
     * "money": 0,
     * "name": "string",
     * "remark": "string",
     * "shopUseable": 0,
     * "type": 0
     * },
     * "id": 0,
     * "price": 0,
     * "quantity": 0
     * }
     */


    var beans:Int=0
    var coupon: CouponBean? = null   //优惠劵信息
    var id: Int = 0
    /**
     * Int here, while the cart and SKU prices are Double.
     */
    var price: Int = 0  //价格
    var quantity: Int = 0   //兑换数量
    /**
     * reduce, isChoose, buyCount and couponDetailBean are not in the JSON shown above. They hold
     * client-side state and start at their defaults.
     */
    var reduce: Int = 0   //优惠 减少
    var isChoose: Boolean = false  //是否是当前页面选择优惠券
    var buyCount: Int = 0  //兑换/购买数量
    var couponDetailBean: CouponDetailBean? = null   //优惠劵方案详情


    class CouponBean : Serializable {
        /**
         * applyMoney : 0
         * couponHalfImg : string
         * couponImg : string
         * discount : 0
         * holdExpireDate : 0
         * holdStartDate : 0
         * holdType : 0
         * id : 0
         * image : string
         * limitProduct : 0
         * limitShop : 0
         * limtCategorys : [{"id":"string","name":"string"}]
         * limtProducts : [{"id":"string","name":"string","specs":[{"id":"string","unit":"string"}]}]
         * limtShops : [{"id":0,"name":"string"}]
         * maxHoldDays : 0
         * minHoldDays : 0
         * money : 0
         * name : string
         * remark : string
         * shopUseable : 0
         * type : 0
         */
        var applyMoney = 0.0 //满
        var couponHalfImg: String? = null
        var couponImg: String? = null
        var discount: Int = 0  //折扣
        /**
         * Long, unlike the other numeric fields, so values beyond the Int range fit.
         */
        var holdExpireDate: Long = 0
        var holdStartDate: Long = 0
        var holdType: Int = 0
        var id: Int = 0
        var image: String? = null
        var limitProduct: Int = 0
        var limitShop: Int = 0    //是否限定了 店铺使用
        var maxHoldDays: Int = 0
        var minHoldDays: Int = 0
        var money = 0.0  //优惠 多少
        var name: String? = null
        var remark: String? = null
        var shopUseable: Int = 0
        var type: Int = 0  //优惠劵类型


        /**
         * These names match the JSON keys shown above, including the "limt" spelling.
         */
        var limtCategorys: List<LimtCategorysBean>? = null
        var limtProducts: List<LimtProductsBean>? = null
        var limtShops: List<LimtShopsBean>? = null

    }

    class LimtCategorysBean : Serializable {
        /**
         * id : string
         * name : string
         */

        var id: String? = null
        var name: String? = null

    }

    class LimtProductsBean : Serializable {
        /**
         * id : string
         * name : string
         * specs : [{"id":"string","unit":"string"}]
         */

        var id: String? = null
        var name: String? = null
        var specs: List<SpecsBean>? = null


        /**
         * Separate from ShopBuyGoodsBean.SpecsBean and carries only id and unit.
         */
        class SpecsBean : Serializable {
            /**
             * id : string
             * unit : string
             */

            var id: String? = null
            var unit: String? = null

        }
    }

    class LimtShopsBean : Serializable {
        /**
         * id : 0
         * name : string
         */

        var id: Int = 0
        var name: String? = null

    }
}
