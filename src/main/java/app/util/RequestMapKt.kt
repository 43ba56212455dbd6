/*
 * Builds paging request parameters: page 2 gives pageDomain {pageNum "2", pageSize "20"} plus
 * isJsonFrom true.
 */
package app.util

import androidx.collection.ArrayMap

// app请求参数列表
fun Any.buildPageParams(currentPage: Int, pageSize: Int = 20): ArrayMap<String, Any> {
    val params = ArrayMap<String, Any>()
    val pageDomain = ArrayMap<String,String?>()
    pageDomain["pageNum"] = currentPage.toString()
    pageDomain["pageSize"] = pageSize.toString()
    params["pageDomain"] = pageDomain
    params["isJsonFrom"] = true
    return params
}
