/*
 * Holds one app version record; numeric fields default to zero and text fields to null.
 */
package cn.com.mimenix.bean

class UpdateBean{

    var id: Int = 0
    var versionNo: String? = null
    var minVersionNo: String? = null
    var versionCode: Int = 0
    var type: Int = 0
    var content: String? = null
    var downloadUrl: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var updateUser: String? = null
}
