/*
 * Holds one entry of a donation ranking: the user's display data, bean counts and ranking
 * position.
 */
package cn.com.mimenix.bean

class DonateRankInfo {

    var mid: Int = 0
    var avatar: String? = null
    var beans: Int = 0
    var nickname: String? = null
    var ranking: Int = 0
    var type: Int = 0
    var mtr: Int = 0
    var mtrBeans: Int = 0

}
