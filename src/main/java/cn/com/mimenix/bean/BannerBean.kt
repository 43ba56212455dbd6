/*
 * Mutable holder for one entry's fields. createTime and updateUser are typed Any?, so callers must
 * cast them before use.
 */
package cn.com.mimenix.bean

class BannerBean {
    var id: Int = 0
    var jumpType: Int = 0
    var param: String? = null
    var showTime: String? = null
    var createTime: Any? = null
    var title: String? = null
    var url: String? = null
    var imgUrl: String? = null
    var orderNo: Int = 0
    var isShow: Int = 0
    var updateUser: Any? = null
    var site: Int = 0
    var updateTime: String? = null

    /**
     * toString yields imgUrl, or an empty string when imgUrl is null.
     */
    override fun toString(): String {
        return imgUrl ?: ""
    }
}
