/*
 * Declares Retrofit endpoints for app-wide services: update checks, dictionary lookups, guide and
 * placement ads with click counting, feedback submission and history, an upload STS token, and
 * multipart file upload. Every call except getImagePrefix answers inside a BaseBean, while
 * getImagePrefix reads its JSON straight into ImagePrefixBean.
 */
package app.api

import cn.com.mimenix.bean.AdvertiseBean
import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.DictTypeByCodeBean
import cn.com.mimenix.bean.FeedbackHistoryBean
import cn.com.mimenix.bean.GuideAdvertiseBean
import cn.com.mimenix.bean.ImagePrefixBean
import cn.com.mimenix.bean.UpdateVersionBean
import cn.com.mimenix.bean.UploadVideoStsBean
import cn.com.mimenix.bean.http.UplodaResult

import androidx.collection.ArrayMap
import io.reactivex.Flowable

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface SysApi {
    /**
     * 获取视频上传STS令牌
     */
    @GET("/v2/base/upload/sts")
    fun getUploadSts(): Flowable<BaseBean<UploadVideoStsBean>>

    /**
     * 检测APP更新版本
     * @param type 终端类型，默认为1
     */
    @GET("/v2/sys/version")
    fun checkUpdateVersion(@Query("type") type: Int = 1): Flowable<BaseBean<UpdateVersionBean>>

    /**
     * 获取反馈历史列表
     * @param page 页码
     * @param pageSize 页面数据量
     */
    @GET("/v2/feedback/history")
    fun getFeedbackHistory(@Query("pageNo") page: Int, @Query("pageSize") pageSize: Int): Flowable<BaseBean<List<FeedbackHistoryBean>>>

    /**
     * 获取图片域名
     */
    @GET("https://img.app.example/urls/1.1-beta.json")
    fun getImagePrefix(@Query("num") random: Long): Flowable<ImagePrefixBean>

    /**
     * 意见反馈，提交反馈内容与相关图片
     * @param params 请求参数
     */
    @POST("/v2/feedback/submit")
    fun submitFeedback(@Body params: ArrayMap<String, Any>): Flowable<BaseBean<String>>

    /**
     * 查询字典通用接口
     * @param code 字典编码
     */
    @GET("/v1/system/dicts/{type}")
    fun getDictValueByCode(@Path("type") code: String, @Query("pcode") pcode: String? = null): Flowable<BaseBean<List<DictTypeByCodeBean>>>

    /**
     * 获取引导页广告
     * @param device 设备类型
     * @param deviceSn 设备号
     * @param network 网络类型
     */
    @GET("/v2/sys/guide")
    fun getGuideAd(@Query("device") device: String = "ANDROID", @Query("deviceSn") deviceSn: String, @Query("network") network: String): Flowable<BaseBean<GuideAdvertiseBean>>

    /**
     * 拉取广告列表
     * @param device 设备类型
     * @param deviceSn 设备号
     * @param network 网络类型
     * @param site 广告位
     */
    @GET("/v2/sys/ad/browse")
    fun getAdvertise(@Query("device") device: String = "ANDROID",
                     @Query("deviceSn") deviceSn: String,
                     @Query("network") network: String,
                     @Query("site") site: String
    ): Flowable<BaseBean<List<AdvertiseBean>>>

    /**
     * 公共多文件上传
     * @param parts 请求参数
     * @param type 上传类型
     */
    @JvmSuppressWildcards
    @Multipart
    @POST("/v2/base/upload")
    fun uploadFile(@Part parts: List<MultipartBody.Part>, @Query("type") type: Int): Flowable<BaseBean<UplodaResult>>

    /**
     * 统计广告点击量
     * @param params 请求参数
     */
    @PUT("/v2/sys/ad/browse/click")
    fun clickAdvertise(@Body params: ArrayMap<String, Any>): Flowable<BaseBean<String>>

}
