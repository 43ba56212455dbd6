/*
 * Serializable data class for one channel; its generated equality and hash cover all six fields,
 * including the mutable introduce and logoUrl.
 */
package cn.com.mimenix.bean

import java.io.Serializable

data class PaperChannelBean(val id: Long, val typeName: String, var introduce: String,
                            var logoUrl: String, val isRecommend: Boolean, val status: Boolean) : Serializable
