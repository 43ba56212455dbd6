/*
 * Holds the full fields of one news item, including its counters, source details and the reader's
 * read flag. Every field is mutable and starts at zero, false or null.
 */
package cn.com.mimenix.bean

class NewsDetail {
    /**
     * totalFavorite : 收藏数量
     * contentAuthor : 新闻原作者
     * origin : 新闻来源
     * contentSource : 新闻来源
     * contentPublishTime : 新闻原发布时间
     * sourceUrl : 新闻源地址
     * hasRead : 是否已读
     */
    var id: Int = 0
    var authorId: Int = 0
    var type: Int = 0
    var title: String? = null
    var content: String? = null
    var userAvatarUrl: String? = null
    var username: String? = null
    var isOfficial: Boolean = false
    var newsType: Int = 0
    var publishTime: String? = null
    var totalLook: Int = 0
    var totalLike: Int = 0
    var totalComment: Int = 0
    var totalFavorite: Int = 0
    var totalShare: Int = 0
    /**
     * Because the name starts with "is", the JVM accessors are isHasRead() and setHasRead().
     */
    var isHasRead: Boolean = false
    var sourceUrl: String? = null
    var residueTime: Int = 0
    var getScoreCount: Int = 0
    var origin:Int= 0
    var contentSource:String?=null
    var contentAuthor:String?=null
    var contentPublishTime:String?=null

    /**
     * The element type is not fixed, so each element must be checked or cast before use.
     */
    var imgUrl: List<*>? = null
}
