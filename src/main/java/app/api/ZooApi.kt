package app.api

import cn.com.mimenix.bean.AnimalAuthTreeBean
import cn.com.mimenix.bean.AnimalsBean
import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.BaseDictBean
import cn.com.mimenix.bean.DonateCoffeeBean
import cn.com.mimenix.bean.DonateRankInfo
import cn.com.mimenix.bean.FocusStatusBean
import cn.com.mimenix.bean.MetalDetailBean
import cn.com.mimenix.bean.MetalWallBean
import cn.com.mimenix.bean.OrgListBean
import cn.com.mimenix.bean.ZoomMedalGroupBean
import cn.com.mimenix.bean.ZoomOrgAdBean
import cn.com.mimenix.bean.ZoomOrgBean
import cn.com.mimenix.bean.ZoomOrgDetailBean
import cn.com.mimenix.bean.ZoomOrgDrawBean
import cn.com.mimenix.bean.ZoomOrgDrawItemBean
import cn.com.mimenix.bean.ZoomOrgInfoBean
import cn.com.mimenix.bean.ZoomOrgNewsBean
import cn.com.mimenix.bean.ZoomOrgRecordBean
import cn.com.mimenix.bean.ZoomOrgRecordSummaryBean
import io.reactivex.Flowable
import java.util.ArrayList
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import androidx.collection.ArrayMap

/**
 * 动物园相关HTTP的请求工具类
 */
interface ZooApi
{
    /*=======================================START 动物园api START==========================*/
    /**
     * 通过ID查询动物园的信息
     */
    @GET("/v2/zoo/info")
    fun getZooInfo(@Query("id")id:String):Flowable<BaseBean<ZoomOrgInfoBean>>

    /**
     * 批量地获取动物园基础信息,通过逗号分割
     */
    @GET("/v2/zoo/infos")
    fun getZooOrgDetails(@Query("ids")ids:String):Flowable<BaseBean<List<ZoomOrgDetailBean>>>

    /**
     * 获取单个动物园的公告信息
     */
    @GET("/v2/zoo/notice/current")
    fun getZooNotice(@Query("id")id:String):Flowable<BaseBean<ZoomOrgAdBean>>

    /**
     * 获取动物园研究成果(弹幕）
     */
    @POST("/v2/zoo/dynamic/current")
    fun getZooNews(@Body param:ArrayMap<String,Any>): Flowable<BaseBean<List<ZoomOrgNewsBean>>>

    /**
     * 查询动物园的筹款活动
     */
    @POST("/v2/zoo/draw")
    fun getZooDraws(@Body param:ArrayMap<String,Any>):Flowable<BaseBean<List<ZoomOrgDrawBean>>>

    /**
     * 查询用户的动物园筹款记录
     */
    @POST("/v2/zoo/draw/public")
    fun getPublicDraws(@Body param:ArrayMap<String,Any>):Flowable<BaseBean<List<ZoomOrgDrawItemBean>>>

    /**
     * 查询用户筹款的详情
     */
    @POST("/v2/zoo/donate/detail")
    fun getDonateDetails(@Body param:ArrayMap<String,Any>):Flowable<BaseBean<List<ZoomOrgRecordBean>>>

    /**
     * 查询用户筹款的明细
     */
    @POST("/v2/zoo/donate/summary")
    fun getDonateSummary(@Body param:ArrayMap<String,Any>):Flowable<BaseBean<List<ZoomOrgRecordSummaryBean>>>

    /**
     * 查询动物园的类型
     */
    @GET("/v2/zoo/animaltype")
    fun getAnimalTypes():Flowable<BaseBean<List<AnimalsBean>>>

    /**
     * 设置用户的动物园类型
     */
    @POST("/v2/zoo/animaltype")
    fun setAnimalTypes(@Body param:ArrayList<String>):Flowable<BaseBean<String>>

    /**
     * 查询用户的动物标签树
     */
    @GET("/user/realAuth/v3/atree")
    fun getAnimalAuthTree():Flowable<BaseBean<List<AnimalAuthTreeBean>>>

    /**
     * 查询动物园
     */
    @POST("/v2/zoo/query")
    fun queryZooOrgs(@Body param:ArrayMap<String,Any>):Flowable<BaseBean<List<ZoomOrgBean>>>
    /**
     * 查询动物园列表
     */
    @GET("/v3/zoo/orgs")
    fun getZooOrgsNew(@Query("name")name:String="",@Query("pageNo")pageNo:Int,
                           @Query("pageSize")pageSize:Int = 20): Flowable<BaseDictBean<List<OrgListBean>, ArrayMap<String,Any>>>
    /*=======================================END 动物园api END==========================*/


/*=======================================START 动物园动物 START==========================*/
    /**
     * 查询用户徽章信息
     */
    @POST("/v2/zoo/medals")
    fun getZooMedals(@Body param:ArrayMap<String,Any>):Flowable<BaseDictBean<ZoomMedalGroupBean, ArrayMap<String,Any>>>

    /**
     * 获取用户的徽章带动图的信息
     */
    @GET("/v3/ach")
    fun getMetalDetail(@Query("type")uid:Int,@Query("typeId")tId:Int): Flowable<BaseBean<MetalDetailBean>>

    /**
     * 获取我的徽章墙，使用默认的参数
     * @param mType 动物类型枚举字符串
     */
    @GET("/v3/ach/wall")
    fun getMyMetalsWall(@Query("typeEnum")mType:String,@Query("pageNo")start:Int=1,@Query("pageSize")size:Int = 500 ): Flowable<BaseBean<MetalWallBean>>
    /*=======================================END 动物园动物 END==========================*/


    /*=======================================START 动物园赠送咖啡 START==========================*/
    /**
     * 给动物园捐赠咖啡
     */
    @POST("/v3/zoo/donate")
    @FormUrlEncoded
    fun donate(@FieldMap params: ArrayMap<String, String>): Flowable<BaseBean<DonateCoffeeBean>>

    /**
     * 查询动物园排名
     */
    @GET("/v4/donate/ranking")
    fun getDonateRanking():Flowable<BaseBean<DonateRankInfo>>

    /**
     * 查询动物园排名列表
     */
    @GET("/v4/donate/rankings")
    fun getDonateRankings(@Query("pageNo")pageNo:Int,@Query("pageSize")pageSize:Int):Flowable<BaseBean<List<DonateRankInfo>>>
    /*=======================================END 动物园赠送咖啡 END============================*/


    /*=======================================START 动物园关注 START==========================*/
    /**
     * 关注某人
     * @param toIds 被关注人的id
     */
    @PUT("/v3/focus")
    fun addFocus(@Query("toMids")toIds:ArrayList<String>):Flowable<BaseBean<Any>>
    /**
     * 获取关注状态：
     */
    @POST("/v3/focus")
    fun getFocusStatus(@Body param:ArrayMap<String,Any>):Flowable<BaseBean<FocusStatusBean>>

    /*=======================================END 动物园关注 END============================*/
}
