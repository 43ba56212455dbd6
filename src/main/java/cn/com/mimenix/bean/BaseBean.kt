/*
 * Generic response envelope with a status code, two message strings, paging totals and a nullable
 * payload; `out T` makes it covariant.
 */
package cn.com.mimenix.bean

data class BaseBean<out T>(
    val code: Int,
    val msg: String,
    val message: String,
    val total: Int,
    val pageNo: Int,
    val pageSize: Int,
    val pages: Int,
    val data: T?
)
