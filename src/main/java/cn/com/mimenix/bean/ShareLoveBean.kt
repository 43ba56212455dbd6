/*
 * One page of share statistics; users stays null until a list is assigned.
 */
package cn.com.mimenix.bean

class ShareLoveBean {

    var shareCount: Int = 0
    var shareGetScore: Int = 0
    var currentPage: Int = 0
    var users: List<ShareLoveUserBean>? = null
}
