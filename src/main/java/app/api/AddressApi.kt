/*
 * Maps the user address book onto REST verbs on one path: GET lists, POST adds, PUT updates,
 * DELETE removes by a path id, and PUT on /default picks the default. HeaderInterceptor re-sends
 * both form-encoded calls as JSON.
 */
package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.UserAdderssBean
import retrofit2.http.Path
import androidx.collection.ArrayMap
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface AddressApi {
    /**
     * 查询地址列表
     */
    @GET("/user/addr/v1")
    fun getAddressList(): Flowable<BaseBean<List<UserAdderssBean>>>

    /**
     * 添加地址
     */
    @POST("/user/addr/v1")
    @FormUrlEncoded
    fun addAddress(@FieldMap fields: ArrayMap<String, Any?>): Flowable<BaseBean<UserAdderssBean>>

    /**
     * 根据地址id删除地址
     */
    @DELETE("/user/addr/v1/{addrId}")
    fun deleteAddress(@Path("addrId") addrId: String): Flowable<BaseBean<String>>

    /**
     * 更新地址
     */
    @PUT("/user/addr/v1")
    fun updateAddress(@Body body: ArrayMap<String, Any?>): Flowable<BaseBean<UserAdderssBean>>

    /**
     * 设置默认地址
     */
    @PUT("/user/addr/v1/default")
    @FormUrlEncoded
    fun setDefaultAddress(@Field("addrId") addrId: String): Flowable<BaseBean<String>>
}
