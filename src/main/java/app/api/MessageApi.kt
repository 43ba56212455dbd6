package app.api

import cn.com.mimenix.bean.BaseOrderDetailBean
import cn.com.mimenix.bean.MessageBean
import t.z.s_2

interface MessageApi {
    /**
     * type takes several values at once. The reply is wrapped in BaseOrderDetailBean, not
     * BaseBean.
     */
    @t.z.f_2("/v3/sys/notice/my")
    fun getMessageList(
        @s_2("pageNo") pageNo: Int, @s_2("pageSize") pageSize: Int = 20,
        @s_2("type") type: Array<String>
    ): l.a.f_2<BaseOrderDetailBean<List<MessageBean>>>
}
