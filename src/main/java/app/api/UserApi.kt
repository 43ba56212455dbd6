package app.api

import cn.com.mimenix.bean.AttentionFansBean
import cn.com.mimenix.bean.BalanceRecord
import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.BaseDictBean
import cn.com.mimenix.bean.DynamicCountBean
import cn.com.mimenix.bean.InviteInfoBean
import cn.com.mimenix.bean.LoginBean
import cn.com.mimenix.bean.MessageUnreadBean
import cn.com.mimenix.bean.NewsBean
import cn.com.mimenix.bean.PersonInfoBean
import cn.com.mimenix.bean.SignInfoBean
import cn.com.mimenix.bean.UnreadMsgCountBean
import cn.com.mimenix.bean.UserBean
import cn.com.mimenix.bean.UserBeansRecordBean
import cn.com.mimenix.bean.UserBeansRecordSummaryBean
import cn.com.mimenix.bean.UserBenifitBean
import cn.com.mimenix.bean.UserLevelDetailBean
import cn.com.mimenix.bean.UserScoreBalance
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url
import androidx.collection.ArrayMap

/**
 * 用户相关的接口
 * 通过Retrofit注解描述
 */
interface UserApi
{
    /**
     * 查询用户的人气收益
     * 注意是异步的
     */
    @GET
    fun getUserBenefit(@Url url: String): Flowable<ArrayMap<String, UserBenifitBean>>

    /**
     * 查询收益明细
     */
    @POST("/user/v2/beans/summary")
    fun getBeansSummary(@Body paramMap: ArrayMap<String, Any>): Flowable<BaseBean<List<UserBeansRecordSummaryBean>>>

    /**
     * 查询收益明细
     */
    @POST("/user/v2/beans/detail")
    fun getBeansDetail(@Body paramMap: ArrayMap<String, Any>): Flowable<BaseBean<List<UserBeansRecordBean>>>

    /**
     * 被邀请实名认证
     */
    @GET("/user/realAuth/v2/incited")
    fun getIncited(): Flowable<BaseBean<Boolean>>

    /**
     * 我的粉丝或者我的关注的详情
     */
    @GET("/v3/groups")
    fun getFansAndAttention(@Query("focusType")queryType: String,@Query("pageNo")pageNo:Int,@Query("pageSize")pageSize: Int =20): Flowable<BaseDictBean<List<AttentionFansBean>, ArrayMap<String, Any>>>

    /**
     * 重置密码
     */
    @POST("/v3/reset/pwd")
    fun resetPassword(@Body paramMap: ArrayMap<String, Any>): Flowable<BaseBean<LoginBean>>

    /**
     * 每日签到信息请求
     */
    @GET("/v4/checkin")
    fun getSignInfo(): Flowable<BaseBean<SignInfoBean>>

    /**
     * 绑定新的手机号码
     */
    @PUT("/user/v1/mobile/binding/iToken")
    fun bindMobile(@Query("code") token: String, @Query("mobile") phone: String,
                   @Query("smsId") smsId: String): Flowable<BaseBean<String>>

    /**
     * 重置支付密码
     */
    @FormUrlEncoded
    @PUT("/user/v2/payPassword")
    fun setPayPassword(@Field("code") vtCode: String, @Field("payPassword") password: String): Flowable<BaseBean<String>>

    /**
     * 签到
     */
    @POST("/v4/checkin")
    fun checkIn(): Flowable<BaseBean<Any>>

    /**
     * 忘记密码，重置密码
     */
    @FormUrlEncoded
    @POST("/user/v1/password/iToken")
    fun forgetMobile(@Field("code") code: String, @Field("mobile") phone: String,
                     @Field("smsId") smsId: String, @Field("password") password: String,@Field("isJsonFrom") isJsonFrom: Boolean = true): Flowable<BaseBean<String>>

    /**
     * 新用户首次充豆
     */
    @GET("/v4/pay/beanchange")
    fun hasBeanChange(): Flowable<BaseBean<Boolean>>

    /**
     * 更新用户资料
     */
    @FormUrlEncoded
    @PUT("/user/v2/profile")
    fun updateProfile(@FieldMap map: ArrayMap<String, Any?>): Flowable<BaseBean<String>>

    /**
     * 获取用户信息
     */
    @GET("/user/v2/simple")
    fun getPersonInfo(@Query("id") id: Int): Flowable<BaseBean<PersonInfoBean>>

    /**
     * 获取用户详情
     */
    @GET("/user/v2/detail")
    fun getUserDetail(): Flowable<BaseBean<UserBean>>

    /**
     * 标记为已读消息
     */
    @PATCH("/v2/sys/notice/read")
    fun markNoticesRead(@Query("ids") ids: Array<String>): Flowable<BaseBean<String>>



    /**
     * 获取余额收支记录
     */
    @GET("/user/v1/balance/score/tab")
    fun getScoreTabRecords(): Flowable<BaseBean<List<UserBeansRecordBean>>>

    /**
     * 查询用户分数及余额
     */
    @GET("/user/v2/scoreAndBalance")
    fun getScoreBalance(): Flowable<BaseBean<UserScoreBalance>>

    /**
     * 获取钱包信息
     */
    @GET("/v3/pay/wallet")
    fun getWallet(): Flowable<BaseBean<UserScoreBalance>>


    /**
     * 获取余额收支记录(全部)
     */
    @GET("/user/v2/balance/record")
    fun getBalanceRecord(@Query("pageNo") page: Int,
                         @Query("pageSize") size: Int = 20): Flowable<BaseBean<List<BalanceRecord>>>

    /**
     * 获取用户等级信息
     */
    @GET("/user/v2/level")
    fun getUserLevel(): Flowable<BaseBean<UserLevelDetailBean>>

    /**
     * 获取用户的所有动态
     * 参数  memId
     */
    @GET("/v3/my/news")
    fun getUserNews(@Query("memId") id: Int,
                    @Query("pageNo") page: Int,
                    @Query("pageSize") size: Int = 20): Flowable<BaseBean<List<NewsBean>>>
    /**
     * 获取动物园动态计数
     */
    @GET("/v3/essay/count")
    fun getDynamicCount(): Flowable<BaseBean<DynamicCountBean>>
    /**
     * 获取未读消息数量
     */
    @GET("/v2/sys/notice/stats")
    fun getUnreadMsgCount(): Flowable<BaseBean<UnreadMsgCountBean>>

    /**
     * 获取未读消息数量
     */
    @GET("/v2/sys/notice/stats")
    fun getMessageUnread(): Flowable<BaseBean<MessageUnreadBean>>

    /**
     * 获取邀请码及收益信息
     */
    @GET("/user/v2/invite/info")
    fun getInviteInfo(): Flowable<BaseBean<InviteInfoBean>>

    /**
     * 获取未读成就数量
     */
    @GET("/v4/ach/unread")
    fun getUnreadAchCount(): Flowable<BaseBean<Int>>

}
