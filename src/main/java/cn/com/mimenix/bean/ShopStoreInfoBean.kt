package cn.com.mimenix.bean

class ShopStoreInfoBean{
    /**
     * address : string
     * area : string
     * birectly : 0
     * call : string
     * distance : []
     * id : 0
     * latitude : 0
     * longitude : 0
     * name : string
     * no : []
     * state : 0
     */

    var address: String? = null
    var area: String? = null
    var birectly: Int = 0
    var call: String? = null
    /**
     * Same keys as ShopInfoBean, but here distance and no are Int rather than Any?.
     */
    var distance: Int = 0
    var id: Int = 0
    var latitude = 0.0
    var longitude = 0.0
    var name: String? = null
    var no: Int = 0
    var state: Int = 0
}
