package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.BaseOrderDetailBean
import cn.com.mimenix.bean.CommentDetailBean
import cn.com.mimenix.bean.CommentListBean
import cn.com.mimenix.bean.DynamicListBean
import cn.com.mimenix.bean.NewsBean
import cn.com.mimenix.bean.NewsDetail
import cn.com.mimenix.bean.NewsShareBean
import cn.com.mimenix.bean.NewsStatusBean
import cn.com.mimenix.bean.PaperChannelBean
import cn.com.mimenix.bean.PaperSearchOrgBean
import cn.com.mimenix.bean.VideoListBean

import androidx.collection.ArrayMap
import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit service for news, comments and essays. Each call returns a cold Flowable, so no
 * request is sent until it is subscribed, and each subscription sends it again.
 */
interface NewsApi {
    /**
     * 获取新闻频道
     */
    @GET("/v2/news/index")
    fun getChannels(): Flowable<BaseBean<List<PaperChannelBean>>>

    /**
     * 获取新闻点赞、收藏状态
     */
    @GET("/v2/news/state/{id}")
    fun getNewsState(@Path("id") newsId: Int): Flowable<BaseBean<NewsStatusBean>>

    /**
     * 获取收藏的新闻
     */
    @GET("/v3/news/favorite")
    fun getCollectNews(
            @Query("pageNo") page: Int,
            @Query("pageSize") pageSize: Int = 20
    ): Flowable<BaseBean<List<NewsBean>>>

    /**
     * 获取新闻评论列表
     * @param newsId 新闻ID
     * @param page 页码
     * @param pageSize 每页记录数
     */
    @GET("/v3/news/comment")
    fun getNewsComment(@Query("newsId") newsId: Int,
                       @Query("pageNo") page: Int,
                       @Query("pageSize") pageSize: Int = 20
    ): Flowable<BaseOrderDetailBean<List<CommentListBean>>>

    /**
     * 发布随手
     * @param params
     */
    @PUT("/v3/essay")
    fun createEssay(@Body params: ArrayMap<String, Any?>): Flowable<BaseBean<String>>

    /**
     * 新闻离开
     */
    @GET("/v2/news/{id}/leave")
    fun leaveNews(@Path("id") newsId: String): Flowable<BaseBean<String>>

    /**
     * 根据关键字搜索公益组织
     * @param keyword 关键字
     * @param page 第几页
     * @param pageSize 每页记录数，默认20
     */
    @GET("/v4/news/search/ngo")
    fun searchNewsOrg(@Query("keyword") keyword: String,
                      @Query("pageNo") page: Int,
                      @Query("pageSize") pageSize: Int = 20
    ): Flowable<BaseBean<List<PaperSearchOrgBean>>>

    /**
     * 根据关键字和公益组织ID搜索新闻
     * @param keyword 关键字
     * @param orgId 公益组织ID
     * @param page 页码
     * @param pageSize 每页记录数，默认20
     */
    @GET("/v4/news/search/ngoandkey")
    fun searchNewsByNgoKey(@Query("keyword") keyword: String,
                           @Query("ngoId") orgId: Int,
                           @Query("pageNo") page: Int,
                           @Query("pageSize") pageSize: Int = 20
    ): Flowable<BaseBean<List<NewsBean>>>

    /**
     * 点赞新闻
     */
    @GET("/v2/news/like")
    fun likeNews(@Query("newId") newsId: String, @Query("isLike") isLike: Boolean): Flowable<BaseBean<String>>

    /**
     * 取消收藏新闻
     * @param ids 列表
     */
    @GET("/v2/news/unCollect")
    fun uncollectNews(@Query("newIds") ids: ArrayList<String>): Flowable<BaseBean<String>>

    /**
     * 获取新闻详情数据
     */
    @GET("/v2/news/{id}")
    fun getNewsDetail(@Path("id") id: Int): Flowable<BaseBean<NewsDetail>>

    /**
     * 获取审核不通过的随手列表
     * @param page 第几页
     * @param pageSize 每页记录数，默认20
     */
    @GET("/v3/essay/refused")
    fun getRefusedDynamic(@Query("pageNo") page: Int,
                          @Query("pageSize") pageSize: Int = 20
    ): Flowable<BaseBean<List<DynamicListBean>>>

    /**
     * 获取评论回复列表
     * @param commentId 评论ID
     * @param limit 一页条数
     * @param offset 起始位置
     */
    @GET("/v3/news/comment/reply")
    fun getCommentReplies(@Query("commentId") commentId: Int,
                      @Query("limit") limit: Int = 10,
                      @Query("offset") offset: Int
    ): Flowable<BaseOrderDetailBean<List<CommentListBean>>>

    /**
     * 评论点赞
     * @param params
     */
    @POST("/v3/news/comment/enjoy")
    fun enjoyComment(@Body params: ArrayMap<String, Any>): Flowable<BaseBean<Any>>

    /**
     * 新闻分享
     * @param newsId 新闻ID
     */
    @GET("/v2/news/{id}/share")
    fun shareNews(@Path("id") newsId: String): Flowable<BaseBean<String>>

    /**
     * 根据新闻类型获取新闻列表
     * @param newsType 新闻类型
     * @param page 第几页
     * @param pageSize 每页记录数，默认20
     */
    @GET("/v2/news/type/{id}")
    fun newsTypeList(@Path("id") newsType: String,
                     @Query("pageNo") page: Int,
                     @Query("pageSize") pageSize: Int = 20
    ): Flowable<BaseBean<List<NewsBean>>>

    /**
     * 根据评论ID获取评论详情
     * @param commentId 评论ID
     */
    @GET("/v3/news/comment/search")
    fun getCommentDetail(@Query("commentId") commentId: Int): Flowable<BaseOrderDetailBean<CommentDetailBean>>

    /**
     * 获取发布的随手
     * @param page 第几页
     * @param pageSize 每页记录数，默认20
     */
    @GET("/v3/essay/issued")
    fun getPublishedDynamic(@Query("pageNo") page: Int,
                            @Query("pageSize") pageSize: Int = 20
    ): Flowable<BaseBean<List<DynamicListBean>>>

    /**
     * 发布评论
     * @param params
     */
    @PUT("/v3/news/comment")
    fun createComment(@Body params: ArrayMap<String, Any?>): Flowable<BaseBean<Any>>

    /**
     * 新闻积分
     * @param newsId
     */
    @GET("/v2/news/{id}/score")
    fun scoreNews(@Path("id") newsId: String): Flowable<BaseBean<String>>

    /**
     * 根据关键字搜索新闻
     * @param keyword 关键字
     * @param page 页码
     * @param pageSize 每页记录数，默认20
     */
    @GET("/v2/news/search")
    fun searchNews(@Query("keyword") keyword: String,
                   @Query("pageNo") page: Int,
                   @Query("pageSize") pageSize: Int = 20
    ): Flowable<BaseBean<List<NewsBean>>>

    /**
     * 删除随手
     * @param id 随手id
     */
    @DELETE("/v3/essay")
    fun deleteEssay(@Query("id") id: Int): Flowable<BaseBean<String>>

    /**
     * 获取我的视频列表
     * @param params
     */
    @GET("/v3/essay/video")
    fun getEssayVideos(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseBean<List<VideoListBean>>>

    /**
     * 收藏新闻
     * @param newsId 新闻ID
     */
    @GET("/v2/news/collect")
    fun collectNews(@Query("newId") newsId: String): Flowable<BaseBean<String>>

    /**
     * 获取随手详情
     * @param id 随手id
     */
    @GET("/v3/essay/info")
    fun getEssayInfo(@Query("id") id: Int): Flowable<BaseBean<DynamicListBean>>

    /**
     * 回复评论
     * @param params
     */
    @POST("/v3/news/comment/reply")
    fun replyToComment(@Body params: ArrayMap<String, Any>): Flowable<BaseOrderDetailBean<CommentListBean>>

    /**
     * 获取新闻的分享信息
     * @param newsId 新闻ID
     */
    @GET("/v2/news/{id}/meta")
    fun getNewsMeta(@Path("id") newsId: String): Flowable<BaseBean<NewsShareBean>>

    /**
     * 修改评论
     * @param params
     */
    @POST("/v3/news/comment")
    fun updateComment(@Body params: ArrayMap<String, Any>): Flowable<BaseOrderDetailBean<CommentListBean>>

    /**
     * 修改随手
     * @param params
     */
    @POST("/v3/essay")
    fun updateEssay(@Body params: ArrayMap<String, Any?>): Flowable<BaseBean<String>>

    /**
     * 新闻举报
     * @param params
     */
    @POST("/v2/news/report")
    fun reportNews(@Body params: ArrayMap<String, Any>): Flowable<BaseBean<String>>

    /**
     * 删除自己的评论或回复
     * @param params commentId
     */
    @POST("/v3/news/comment/delete")
    fun deleteComment(@Body params: ArrayMap<String, Any>): Flowable<BaseBean<Any>>

}
