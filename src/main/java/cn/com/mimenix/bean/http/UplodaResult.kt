/*
 * Mutable holder of four nullable strings: host, viewPath, imgUrl and path, all starting null.
 */
package cn.com.mimenix.bean.http

class UplodaResult {
    var host: String? = null
    var viewPath: String? = null
    var imgUrl: String? = null
    var path: String? = null
}
