/*
 * Serializable reply holding a user's authentication status.
 */
package cn.com.mimenix.bean

import java.io.Serializable

/**
 * 我的-获取用户认证状态返回
 */
@Suppress("unused")
class UserAuthStatusBean : Serializable {
    /**
     * Kept as a string, unlike the integer authType, so compare it against string codes.
     */
    var status: String? = null //审核状态，1-待审核；2-已审核通过；3-未审核通过
    var authType: Int = 0 //已经提交的认证类型，1-个人认证；2-机构认证
    var msg: String? = null
    var isUpdate: Int = 0 //是否更新,0-不更新；1-更新

}
