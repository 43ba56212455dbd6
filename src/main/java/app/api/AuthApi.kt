/*
 * Fetches and submits identity verification for persons and organizations, and turns an uploaded
 * file's path into a viewable address. The personal body allows only string values, while the
 * organization and generic submissions accept any value type.
 */
package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.UserAuthDetailBean
import cn.com.mimenix.bean.UserAuthStatusBean
import retrofit2.http.Query
import androidx.collection.ArrayMap
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthApi {

    /**
     * 获取用户个人认证信息
     */
    @GET("/user/realAuth/v2/detail")
    fun getAuthDetail(@Query("authType") authType: Int): Flowable<BaseBean<UserAuthDetailBean>>

    /**
     * 个人认证提交
     */
    @POST("/user/realAuth/v2/personal")
    fun submitPersonalAuth(@Body body: ArrayMap<String, String>): Flowable<BaseBean<String>>

    /**
     * 团体认证提交
     */
    @POST("/user/realAuth/v2/organization")
    fun submitOrganizationAuth(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<String>>

    /**
     * 获取认证状态连接
     */
    @GET("/user/realAuth/v2/authAble")
    fun getAuthAbleStatus(): Flowable<BaseBean<List<UserAuthStatusBean>>>


    /**
     * 提交认证
     */
    @POST("/user/realAuth/v2/v")
    fun submitAuth(@Body body: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseBean<String>>

    /**
     * 获取上传文件的查看地址
     */
    @GET("/v2/base/upload/view")
    fun getUploadViewUrl(@Query("path") path: String): Flowable<BaseBean<String>>
}
