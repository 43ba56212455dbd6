package app.api

import cn.com.mimenix.bean.BaseOrderDetailBean
import cn.com.mimenix.bean.MessageBean
import retrofit2.http.Query as s_2
import io.reactivex.Flowable
import retrofit2.http.GET

interface MessageApi {
    /**
     * type takes several values at once. The reply is wrapped in BaseOrderDetailBean, not
     * BaseBean.
     */
    @GET("/v3/sys/notice/my")
    fun getMessageList(
        @s_2("pageNo") pageNo: Int, @s_2("pageSize") pageSize: Int = 20,
        @s_2("type") type: Array<String>
    ): Flowable<BaseOrderDetailBean<List<MessageBean>>>
}
