/*
 * Immutable record of three non-null strings: icon, name and remark.
 */
package cn.com.mimenix.bean

data class Benefit(
    val icon: String,
    val name: String,
    val remark: String
)
