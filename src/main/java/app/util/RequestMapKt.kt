package app.util

import androidx.collection.ArrayMap as a

// app请求参数列表
fun Any.buildPageParams(currentPage: Int, pageSize: Int = 20): a<String, Any> {
    val params = a<String, Any>()
    val pageDomain = a<String,String?>()
    pageDomain["pageNum"] = currentPage.toString()
    pageDomain["pageSize"] = pageSize.toString()
    params["pageDomain"] = pageDomain
    params["isJsonFrom"] = true
    return params
}
