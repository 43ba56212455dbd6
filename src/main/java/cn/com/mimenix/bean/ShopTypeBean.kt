/*
 * Shop type entry with a title and integer icon; unselected by default.
 */
package cn.com.mimenix.bean

data class ShopTypeBean(var title: String,var icon:Int,var type:String="",var isChoice: Boolean = false)
