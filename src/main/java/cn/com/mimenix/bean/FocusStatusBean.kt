package cn.com.mimenix.bean

/**
 * focus defaults to false, so a missing field reads as not followed.
 */
class FocusStatusBean {
    //关注状态描述
    var focusStatus : String? = null
    //是否关注ture 是 false 否
    var focus : Boolean = false
}
