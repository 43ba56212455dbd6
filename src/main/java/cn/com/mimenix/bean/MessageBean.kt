package cn.com.mimenix.bean

/**
 * One message row; sendMemberInfo is filled by the client from the reply's memberInfo dict.
 */
class MessageBean {
    var id: Int = 0
    var type: String? = null
    var templateId: Int = 0
    var content: String? = null
    var quote: String? = null
    var ctime: String? = null
    var state: Int = 0
    var sendMemberId: Int = 0
    var sendMemberInfo: PersonInfoBean? = null
    var target: Target? = null

    class Target {
        var type: Int = 0
        var targetId: Int = 0
        var targetParam: String? = null
    }
}
