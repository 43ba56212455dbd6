package cn.com.mimenix.bean

class ShopInfoBean{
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
     * distance and no are Any? because the sample shows them as arrays. Check the runtime type
     * before use.
     */
    var distance: Any? = null
    var id: Int = 0
    var latitude = 0.0
    var longitude = 0.0
    var name: String? = null
    var no: Any? = null
    var state: Int = 0
}
