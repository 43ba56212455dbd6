/*
 * Holds a news item's per-user flags (follow, like, collect, comment, read, limit) and two
 * counters, all false or zero until set.
 */
package cn.com.mimenix.bean

class NewsStatusBean {

    var hasFollow: Boolean = false
    var hasLike: Boolean = false
    var hasCollect: Boolean = false
    var hasComment: Boolean = false
    var hasRead: Boolean = false
    var hasUpperLimit: Boolean = false
    var residueTime: Int = 0
    var getScoreCount: Int = 0

}
