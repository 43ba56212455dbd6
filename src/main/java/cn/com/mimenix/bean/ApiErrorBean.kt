/*
 * Holds an integer code and a nullable msg, which default to 0 and null.
 */
package cn.com.mimenix.bean

class ApiErrorBean {
    var code: Int = 0
    var msg: String? = null
}
