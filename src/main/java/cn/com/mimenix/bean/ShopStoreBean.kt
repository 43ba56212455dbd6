package cn.com.mimenix.bean

/**
 * Not Serializable, unlike the cart, SKU and exchange beans.
 */
class ShopStoreBean{
    /**
     * addr : string
     * areaName : string
     * businessHours : string
     * cityId : 0
     * cityName : string
     * contactNumberLandline : string
     * contract : string
     * createTime : string
     * distance : []
     * id : 0
     * isRecommend : 0
     * lat : 0
     * license : string
     * lng : 0
     * parkingSpot : string
     * principal : string
     * provinceName : string
     * simpleName : string
     * status : 0
     * storeArea : string
     * storeId : 0
     * storeLogo : string
     * storeName : string
     * storeType : 0
     * tel : string
     * type : 0
     * updateUser : string
     */

    var addr: String? = null
    var areaName: String? = null
    var businessHours: String? = null
    var cityId: Int = 0
    var cityName: String? = null
    var contactNumberLandline: String? = null
    var contract: String? = null
    var createTime: String? = null
    /**
     * Int, although the sample above shows distance as an array. ShopInfoBean types the same key
     * as Any?.
     */
    var distance = 0
    var id: Int = 0
    var isRecommend: Int = 0
    /**
     * lat and lng are Double, although the sample shows them as 0.
     */
    var lat = 0.0
    var license: String? = null
    var lng = 0.0
    var parkingSpot: String? = null
    var principal: String? = null
    var provinceName: String? = null
    var simpleName: String? = null
    var status: Int = 0
    var storeArea: String? = null
    var storeId: Int = 0
    var storeLogo: String? = null
    var storeName: String? = null
    var storeType: Int = 0
    var tel: String? = null
    var type: Int = 0
    var updateUser: String? = null
}
