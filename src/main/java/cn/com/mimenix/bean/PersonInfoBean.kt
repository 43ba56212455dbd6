/*
 * Mutable profile holder for one user: counters start at zero, the two flags start false and texts
 * start null, so unset values read as empty values rather than missing ones.
 */
package cn.com.mimenix.bean

class PersonInfoBean {
    var nickname: String? = null
    var avatarUrl: String? = null
    var type: Int = 0
    var id: Int = 0
    var official: Boolean = false
    var concerned: Boolean = false
    var intro: String? = null
    var fans: Int = 0
    var focus: Int = 0
    var donateBean: Int = 0
    var beEnjoys: Int = 0
    var beFavorite: Int = 0
}
