/*
 * Declares the activity, city and live-streaming endpoints as a Retrofit interface whose calls
 * come back as RxJava2 Flowables of the shared BaseBean or BaseDictBean envelopes. Each path
 * starts with "/", so Retrofit resolves it against the host root of the base URL and does not
 * append it to any path the base URL has. Request bodies given as ArrayMap are sent as JSON
 * objects through the converter the service factory installs. Query parameters with Kotlin
 * defaults carry those defaults whenever a caller leaves them out.
 */
package app.api

import cn.com.mimenix.bean.ActionsDetailBean
import cn.com.mimenix.bean.ActionsListBean
import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.BaseDictBean
import cn.com.mimenix.bean.CityBean
import cn.com.mimenix.bean.HasNotLiveBean
import cn.com.mimenix.bean.LivePushPullStreamBean
import cn.com.mimenix.bean.LivePushStateBean
import cn.com.mimenix.bean.MqttParamBean
import retrofit2.http.Query
import androidx.collection.ArrayMap
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The live methods name their target two ways: push, pull, start, exit and push-state send id,
 * heat and the MQTT token send liveId, and stop takes a whole body. Only the two activity list and
 * detail calls return BaseDictBean, which carries an ArrayMap of extra entries beside the data. In
 * getMyActList, status has no default but follows the defaulted pageSize, so a caller that skips
 * pageSize must pass status by name.
 */
interface ActApi {
    /**
     * 获取活动列表
     */
    @GET("/v2/act/search")
    fun getActList(@Query("cityCode") cityCode: Int, @Query("pageNo") pageNo: Int,
                   @Query("pageSize") pageSize: Int = 20, @Query("sort") sort: Int = 1,
                   @Query("state") state: Int = 0, @Query("type") type: String = "",
                   @Query("titleOrSponsorName") titleOrSponsorName: String = ""): Flowable<BaseDictBean<List<ActionsListBean>, ArrayMap<String, Any>>>

    /**
     * 获取活动详情
     */
    @GET("/v2/act")
    fun getActDetail(@Query("id") id: String): Flowable<BaseDictBean<ActionsDetailBean, ArrayMap<String, Any>>>

    /**
     * 获取我的活动信息
     */
    @GET("/v2/act/my")
    fun getMyActList(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int = 20, @Query("status") status: Int): Flowable<BaseBean<List<ActionsListBean>>>

    /**
     * 点赞直播
     */
    @POST("/v4/act/live/enjoy")
    fun enjoyLive(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<Any>>


    /**
     * 获取城市code
     */
    @POST("/v1/system/citys/nearest")
    fun getNearestCity(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<List<CityBean>>>

    /**
     *  查询城市信息
     */
    @GET("/v1/system/citys")
    fun getCityList(@Query("pcode") pcode: Int = 0): Flowable<BaseBean<List<CityBean>>>

    /**
     *  申请活动
     *
     */
    @POST("/v2/act/apply")
    fun applyAct(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<String>>

    /**
     *  开始推流
     */
    @GET("/v4/act/live/push")
    fun pushLiveStream(@Query("id") id: Int): Flowable<BaseBean<LivePushPullStreamBean>>

    /**
     *  停止推流
     */
    @POST("/v1/act/live/stop")
    fun stopLive(@Body body: ArrayMap<String, Any>): Flowable<BaseBean<Any>>


    /**
     * 退出直播
     */
    @GET("/v4/act/live/out")
    fun outLive(@Query("id") id: Int): Flowable<BaseBean<Any>>

    /**
     * 有没有购买正在直播的活动
     */
    @GET("/v1/act/live/has")
    fun getHasLive(): Flowable<BaseBean<HasNotLiveBean>>

    /**
     * 开始直播
     */
    @GET("/v4/act/live/start")
    fun startLive(@Query("id") id: Int): Flowable<BaseBean<Any>>

    /**
     * 获取播放流
     */
    @GET("/v4/act/live/pull")
    fun pullLiveStream(@Query("id") id: Int): Flowable<BaseBean<LivePushPullStreamBean>>

    /**
     *  获取热度
     */
    @GET("/v4/act/live/heat")
    fun getLiveHeat(@Query("liveId") liveId: Int): Flowable<BaseBean<Int>>

    /**
     *  获取推流信息
     */
    @GET("/v4/act/live/push/state")
    fun getLivePushState(@Query("id") id: Int): Flowable<BaseBean<LivePushStateBean>>

    /**
     * 获取mqtt的连接信息
     */
    @GET("/v4/act/live/token")
    fun getLiveToken(@Query("liveId") liveId: Int): Flowable<BaseBean<MqttParamBean>>
}
