package cn.com.mimenix.bean

/**
 * url is the push address; isFocus stays false when absent.
 */
class LivePushPullStreamBean {
    //推流地址
    var url: String? = null
    //公益人头像
    var avatar: String? = null
    //公益人昵称
    var nickname: String? = null
    //公益人id
    var memId: Int = 0
    //是否关注 true 已关注 false 没有关注
    var isFocus : Boolean = false
}
