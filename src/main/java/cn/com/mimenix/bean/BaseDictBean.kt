package cn.com.mimenix.bean

/**
 * data + dict 公用Bean
 */
data class BaseDictBean<out T,out G>(
    val code: Int,
    val message: String,
    val total: Int,
    val pageNo: Int,
    val pageSize: Int,
    val pages: Int,
    val data: T?,
    val dict: G?
)
