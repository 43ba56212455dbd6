/*
 * Mutable record of one user's share counts, level and score; createTime stays plain text, not a
 * parsed date.
 */
package cn.com.mimenix.bean

class ShareLoveUserBean {

    var id: Int = 0
    var username: String? = null
    var avatarUrl: String? = null
    var parentUsername: String? = null
    var shareCount: Int = 0
    var subShareCount: Int = 0
    var level: Int = 0
    var score: Int = 0
    var createTime: String? = null
}
