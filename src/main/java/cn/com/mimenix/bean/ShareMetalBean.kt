/*
 * Mutable holder for one medal-style entry; obtainTime is an Int, not text, and defaults to zero.
 */
package cn.com.mimenix.bean

class ShareMetalBean {

    var name: String? = null
    var ngoName: String? = null
    var obtainTime: Int = 0
    var level: Int = 0
    var people: Int = 0
    var image: String? = null
    var id: Int = 0
    var nickname: String? = null
    var avatarUrl: String? = null
}
