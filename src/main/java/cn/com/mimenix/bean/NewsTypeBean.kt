/*
 * Describes one news category. Its id starts at zero, its strings at null and its flags at false.
 */
package cn.com.mimenix.bean

class NewsTypeBean {

    var id: Int = 0
    var typeName: String? = null
    var isStatus: Boolean = false
    var introduce: String? = null
    var logoUrl: String? = null
    var isIsRecommend: Boolean = false

}
