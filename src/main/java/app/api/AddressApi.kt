package app.api

import cn.com.mimenix.bean.BaseBean
import cn.com.mimenix.bean.UserAdderssBean
import t.z.r_2

/**
 * /user/addr/v1 serves list, add and update. Only the method annotation tells these calls apart.
 */
interface AddressApi {
    /**
     * 查询地址列表
     */
    @t.z.f_2("/user/addr/v1")
    fun getAddressList(): l.a.f_2<BaseBean<List<UserAdderssBean>>>

    /**
     * 添加地址
     */
    @t.z.n_2("/user/addr/v1")
    @t.z.e_2
    fun addAddress(@t.z.d fields: h.e.a<String, Any>): l.a.f_2<BaseBean<UserAdderssBean>>

    /**
     * 根据地址id删除地址
     */
    @t.z.b("/user/addr/v1/{addrId}")
    fun deleteAddress(@r_2("addrId") addrId: String): l.a.f_2<BaseBean<String>>

    /**
     * 更新地址
     */
    @t.z.o_2("/user/addr/v1")
    fun updateAddress(@t.z.a body: h.e.a<String, Any>): l.a.f_2<BaseBean<UserAdderssBean>>

    /**
     * 设置默认地址
     */
    @t.z.o_2("/user/addr/v1/default")
    @t.z.e_2
    fun setDefaultAddress(@t.z.c("addrId") addrId: String): l.a.f_2<BaseBean<String>>
}
