package cn.com.mimenix.bean

/**
 * 签到信息返回
 */
class SignInfoBean {
    var ordinal: Int = 0 //序号
    /**
     * The default false is read as not yet signed in today.
     */
    var todayCheckin: Boolean = false //是否签到，true-已签到；false-未签到

}
