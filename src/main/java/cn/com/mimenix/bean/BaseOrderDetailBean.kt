package cn.com.mimenix.bean

import androidx.collection.ArrayMap

/**
 * 兼容order 和  dict
 */
data class BaseOrderDetailBean<out T>(
    val code: Int,
    val msg: String,
    val total: Int,
    val pageNo: Int,
    val pageSize: Int,
    val pages: Int,
    val data: T?,
    val dict: ArrayMap<String, ArrayMap<String, Any?>>
)
