/*
 * Mutable holder for one user entry's fields.
 */
package cn.com.mimenix.bean

class AttentionFansBean {
    var focusStatus: String? = null
    var nickName: String? = null
    var avatarUrl: String? = null
    var fans: Long = 0
    var id: Int = 0
    var medalId: String? = null
    var medalUrl: String? = null
    /**
     * medalLevel is a nullable Int yet defaults to 0, so it is null only when set explicitly.
     */
    var medalLevel: Int? = 0
    var type: Int = 0
    var mid: String? = null
}
