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
import t.z.s_2

/**
 * The list and detail calls return BaseDictBean, which carries a String-keyed map beside the data.
 * Every other call returns BaseBean.
 */
interface ActApi {
    /**
     * 获取活动列表
     */
    @t.z.f_2("/v2/act/search")
    fun getActList(@s_2("cityCode") cityCode: Int, @s_2("pageNo") pageNo: Int,
                   @s_2("pageSize") pageSize: Int = 20, @s_2("sort") sort: Int = 1,
                   @s_2("state") state: Int = 0, @s_2("type") type: String = "",
                   @s_2("titleOrSponsorName") titleOrSponsorName: String = ""): l.a.f_2<BaseDictBean<List<ActionsListBean>, h.e.a<String, Any>>>

    /**
     * 获取活动详情
     */
    @t.z.f_2("/v2/act")
    fun getActDetail(@s_2("id") id: String): l.a.f_2<BaseDictBean<ActionsDetailBean, h.e.a<String, Any>>>

    /**
     * 获取我的活动信息
     */
    @t.z.f_2("/v2/act/my")
    fun getMyActList(@s_2("pageNo") pageNo: Int, @s_2("pageSize") pageSize: Int = 20, @s_2("status") status: Int): l.a.f_2<BaseBean<List<ActionsListBean>>>

    /**
     * 点赞直播
     */
    @t.z.n_2("/v4/act/live/enjoy")
    fun enjoyLive(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<Any>>


    /**
     * 获取城市code
     */
    @t.z.n_2("/v1/system/citys/nearest")
    fun getNearestCity(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<List<CityBean>>>

    /**
     *  查询城市信息
     */
    @t.z.f_2("/v1/system/citys")
    fun getCityList(@s_2("pcode") pcode: Int = 0): l.a.f_2<BaseBean<List<CityBean>>>

    /**
     *  申请活动
     *
     */
    @t.z.n_2("/v2/act/apply")
    fun applyAct(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<String>>

    /**
     *  开始推流
     */
    @t.z.f_2("/v4/act/live/push")
    fun pushLiveStream(@s_2("id") id: Int): l.a.f_2<BaseBean<LivePushPullStreamBean>>

    /**
     *  停止推流
     */
    @t.z.n_2("/v1/act/live/stop")
    fun stopLive(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<Any>>


    /**
     * 退出直播
     */
    @t.z.f_2("/v4/act/live/out")
    fun outLive(@s_2("id") id: Int): l.a.f_2<BaseBean<Any>>

    /**
     * 有没有购买正在直播的活动
     */
    @t.z.f_2("/v1/act/live/has")
    fun getHasLive(): l.a.f_2<BaseBean<HasNotLiveBean>>

    /**
     * 开始直播
     */
    @t.z.f_2("/v4/act/live/start")
    fun startLive(@s_2("id") id: Int): l.a.f_2<BaseBean<Any>>

    /**
     * 获取播放流
     */
    @t.z.f_2("/v4/act/live/pull")
    fun pullLiveStream(@s_2("id") id: Int): l.a.f_2<BaseBean<LivePushPullStreamBean>>

    /**
     *  获取热度
     */
    @t.z.f_2("/v4/act/live/heat")
    fun getLiveHeat(@s_2("liveId") liveId: Int): l.a.f_2<BaseBean<Int>>

    /**
     *  获取推流信息
     */
    @t.z.f_2("/v4/act/live/push/state")
    fun getLivePushState(@s_2("id") id: Int): l.a.f_2<BaseBean<LivePushStateBean>>

    /**
     * 获取mqtt的连接信息
     */
    @t.z.f_2("/v4/act/live/token")
    fun getLiveToken(@s_2("liveId") liveId: Int): l.a.f_2<BaseBean<MqttParamBean>>
}
