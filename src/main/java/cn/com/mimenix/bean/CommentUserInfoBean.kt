/*
 * Holds a user's profile as mutable fields. Ids and counts start at zero, flags start as false and
 * text fields start as null until they are set.
 */
package cn.com.mimenix.bean

class CommentUserInfoBean {

    var id: Int = 0
    var nickname: String? = null
    var gender: Int = 0
    var avatarUrl: String? = null
    var type: Int = 0
    var official: Boolean = false
    var phone: String? = null
    var beEnjoys: Int = 0
    var beFavorite: Int = 0
    var level: Int = 0
    var fans: Int = 0
    var focus: Int = 0
    var concerned: Boolean = false
    var donateBean: Int = 0
}
