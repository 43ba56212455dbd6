/*
 * An immutable triple of max, min and secure; as a data class it gets equals, hashCode and copy.
 */
package cn.com.mimenix.bean

data class Limit(
        val max: Int,
        val min: Int,
        val secure: Int
)
