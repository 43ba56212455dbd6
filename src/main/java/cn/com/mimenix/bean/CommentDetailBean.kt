/*
 * Holds one comment's detail as separate nullable parts: the commenter, a news item, the comment,
 * a reply and the replier's profile. Each part stays null until it is assigned.
 */
package cn.com.mimenix.bean

class CommentDetailBean{

    var commentUserInfo: CommentUserInfoBean? = null
    var newsInfo: NewsBean? = null
    var reply: ReplyBean? = null
    var comment: CommentBean? = null
    var replyUserInfo: CommentUserInfoBean? = null


    /**
     * ReplyBean and CommentBean declare the same six fields but are separate types, so one cannot
     * be assigned where the other is expected.
     */
    class ReplyBean {

        var mid: Int = 0
        var type: Int = 0
        var id: Int = 0
        var atMid: Int = 0
        var content: String? = null
        var ctime: String? = null
    }

    class CommentBean {

        var mid: Int = 0
        var type: Int = 0
        var id: Int = 0
        var atMid: Int = 0
        var content: String? = null
        var ctime: String? = null

    }
}
