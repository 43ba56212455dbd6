package cn.com.mimenix.bean

/**
 *  DES: 等级特权
 */
data class UserBenifitBean(val benefits: List<Benefit>, val limit: Limit, val name: String)
