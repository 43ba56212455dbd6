/*
 * Holds an organisation profile: area, name, animal, introduction, phone, avatar and counts. It is
 * Serializable, so it can go through Java serialization.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class NgoInfoBean : Serializable {


    /**
     * fans : 粉丝
     * concerned : 关注
     * activities : 活动
     * avatar : 头像url
     */
    var area: String? = null
    var name: String? = null
    var id: Int = 0
    var animal: String? = null
    var introduce: String? = null
    var phone: String? = null
    var fans: Int = 0
    /**
     * Unlike fans, this is a true/false flag, not a count.
     */
    var concerned: Boolean = false
    var activities: Int = 0
    var avatar: String? = null
}
