package cn.com.mimenix.bean

/**
 * 未读消息信息
 */
class UnreadMsgCountBean {
    /**
     * The total is its own field and is not computed from the four counts below.
     */
    var unread: Int = 0 //未读消息总数
    var system: Int = 0 //系统消息
    var activity: Int = 0 //互动消息
    var dynamic: Int = 0 //动态消息
    var inform: Int = 0 //通知消息

}
