/*
 * Serializable store contact details; every field is nullable and starts null.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class StoreShopBackBean:Serializable {

    var addr: String? = null
    var postcode: String? = null
    var principal: String? = null
    var tel: String? = null
}
