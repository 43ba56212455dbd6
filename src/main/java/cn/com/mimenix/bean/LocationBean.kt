/*
 * Mutable holder for a place: city, city code, address and coordinates.
 */
package cn.com.mimenix.bean

class LocationBean {
    var city: String? = null
    var cityCode: String? = null
    var address: String? = null
    var lat: Double = 0.toDouble()
    var lng: Double = 0.toDouble()
}
