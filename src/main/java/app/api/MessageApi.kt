/*
 * Pages through the user's notices, filtered by one or more types.
 */
package app.api

import cn.com.mimenix.bean.BaseOrderDetailBean
import cn.com.mimenix.bean.MessageBean
import retrofit2.http.Query
import io.reactivex.Flowable
import retrofit2.http.GET

interface MessageApi {
    /**
     * Retrofit repeats the type query once per array element, e.g. type=a&type=b.
     */
    @GET("/v3/sys/notice/my")
    fun getMessageList(
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int = 20,
        @Query("type") type: Array<String>
    ): Flowable<BaseOrderDetailBean<List<MessageBean>>>
}
