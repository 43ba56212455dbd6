/*
 * Mutable holder for a user record of profile text, counters and token fields; its one constructor
 * sets only the token, so every other field keeps its default until assigned.
 */
package cn.com.mimenix.bean

class LoginBean{
    var nickname: String? = null
    var id: String? = null
    var cares: Int = 0
    var collects: Int = 0
    var fans: Int = 0
    var ctime: String? = null
    var intro: String? = null
    var score: String? = null
    var city: String? = null
    var token: String? = null
    var gender: Int = 0
    var name: String? = null
    var payPasswd: String? = null
    var passwd: String? = null
    var level: Int = 0
    var lastRefreshTokeTime: Long = 0
    var avatarUrl: String? = null
    var newUser: Boolean =false
    var birthday: String? = null
    var qcbid: String? = null
    var shopId: String? = null
    var phone: String? = null
    var source: String? = null
    var time: Long = 0
    var type: Int = 0
    var cardType: String? = null
    var appid: String? = null

    /**
     * No primary or no-argument constructor exists, so any code building an instance must pass a
     * token, even null.
     */
    constructor(token: String?) {
        this.token = token
    }
}
