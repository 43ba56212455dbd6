/*
 * Mutable holder for one video list entry, holding title, author data, media URLs and counters.
 * Each field starts as null, zero or false until it is filled in.
 */
package cn.com.mimenix.bean

class VideoListBean {
    /** 视频标题 */
    var title: String? = null
    /** 作者头像 */
    var avatar: String? = null
    /** 创建时间 */
    var publishTime: String? = null
    /** 图片列表 */
    var imgUrl: List<String>? = null
    /** 作者ID */
    var authorId: Int = 0
    /** 播放url */
    var videoUrl: String? = null
    var memType = 0

    var id = 0
    var totalLike = 0  // 点赞数
    var totalComment = 0 //评论数量
    var totalFavorite = 0 // 收藏量
    var nickName: String? = null
    var focus = false  // 是否关注过
    /**
     * Flags for whether the viewer has liked or collected this video.
     */
    var hasLike = false
    var hasCollect = false

}
