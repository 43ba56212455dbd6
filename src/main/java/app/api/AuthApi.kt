package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.UserAuthDetailBean
import cn.com.mimenix.bean.UserAuthStatusBean
import t.z.s_2

/**
 * The personal and generic submit calls take String values only. Organization submission allows
 * any value type.
 */
interface AuthApi {

    /**
     * 获取用户个人认证信息
     */
    @t.z.f_2("/user/realAuth/v2/detail")
    fun getAuthDetail(@s_2("authType") authType: Int): l.a.f_2<BaseBean<UserAuthDetailBean>>

    /**
     * 个人认证提交
     */
    @t.z.n_2("/user/realAuth/v2/personal")
    fun submitPersonalAuth(@t.z.a body: h.e.a<String, String>): l.a.f_2<BaseBean<String>>

    /**
     * 团体认证提交
     */
    @t.z.n_2("/user/realAuth/v2/organization")
    fun submitOrganizationAuth(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<String>>

    /**
     * 获取认证状态连接
     */
    @t.z.f_2("/user/realAuth/v2/authAble")
    fun getAuthAbleStatus(): l.a.f_2<BaseBean<List<UserAuthStatusBean>>>


    /**
     * 提交认证
     */
    @t.z.n_2("/user/realAuth/v2/v")
    fun submitAuth(@t.z.a body: h.e.a<String, String>): l.a.f_2<BaseBean<String>>

    /**
     * 获取上传文件的查看地址
     */
    @t.z.f_2("/v2/base/upload/view")
    fun getUploadViewUrl(@s_2("path") path: String): l.a.f_2<BaseBean<String>>
}
