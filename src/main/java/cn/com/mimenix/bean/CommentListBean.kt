/*
 * Describes one comment row. replyItem holds further CommentListBean instances of the same shape,
 * so replies can nest as a tree, and isExpand starts as false.
 */
package cn.com.mimenix.bean

class CommentListBean {

    var mid: Int = 0
    var type: Int = 0
    var id: Int = 0
    var content: String? = null
    var atMid: Int = 0
    var enjoys: Int = 0
    var replys: Int = 0
    var enjoy: Boolean = false
    var ctime: String? = null
    var atUserInfo: CommentUserInfoBean? = null
    var unfolds: Int = 0
    var isExpand: Boolean = false

    var userInfo: CommentUserInfoBean? = null
    var replyItem: MutableList<CommentListBean>?=null


}
