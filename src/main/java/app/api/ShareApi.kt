package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.ShareContentBean
import cn.com.mimenix.bean.ShareLoveBean
import cn.com.mimenix.bean.ShareMetalBean

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ShareApi {
    /**
     * 上报分享状态
     */
    @POST("/v3/ach/share")
    fun shareAchievement(): Flowable<BaseBean<String>>

    /**
     * 获取一度分享列表
     * @param pageNo 页码
     * @param pageSize 页面数据量，默认20
     */
    @GET("/user/share/v2/first")
    fun getFirstShares(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int = 20): Flowable<BaseBean<ShareLoveBean>>

    /**
     * 获取分享链接奖励
     * @param levelId 用户等级ID
     * @param type 类型
     * @param typeId 分享的目标ID
     */
    @GET("/v6/ach/share")
    fun getShareMetal(@Query("levelId") levelId: Int, @Query("type") type: Int, @Query("typeId") typeId: Int): Flowable<BaseBean<ShareMetalBean>>

    /**
     * 搜索分享列表
     * @param key 关键字
     * @param pageNo 页码
     * @param pageSize 页面数据量
     */
    @GET("/user/share/v2/search")
    fun searchShares(@Query("keyword") key: String, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): Flowable<BaseBean<ShareLoveBean>>

    /**
     * 获取分享内容
     */
    @GET("/user/share/v2/share/link")
    fun getShareLink(): Flowable<BaseBean<ShareContentBean>>

    /**
     * 获取所有分享列表
     * @param pageNo 页码
     * @param pageSize 页面数据量，默认20
     */
    @GET("/user/share/v2/all")
    fun shareAll(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int = 20): Flowable<BaseBean<ShareLoveBean>>

    /**
     * 上报浏览状态
     */
    @POST("/v3/ach/land")
    fun landAchievement(): Flowable<BaseBean<String>>

    /**
     * 获取二度分享列表
     * @param pageNo 页码
     * @param pageSize 页面数据量，默认20
     */
    @GET("/user/share/v2/second")
    fun shareSecond(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int = 20): Flowable<BaseBean<ShareLoveBean>>

    /**
     * 获取最新分享列表
     */
    @GET("/user/share/v2/topByCtime")
    fun getTopShares(): Flowable<BaseBean<ShareLoveBean>>

}
