/*
 * Serializable data class for one user's profile, with read-only identity and account fields and
 * mutable score, balance, counts and flags for in-place updates.
 */
package cn.com.mimenix.bean

import java.io.Serializable

/**
 * equals and hashCode span all fields, mutable ones included, so changing balance or score changes
 * them.
 */
data class UserBean(
    val id: String,
    val avatarUrl: String,
    val type: Int,
    val name: String,
    val phone: String,
    val nickname: String,
    val appid: String,
    val source: String,
    val shopId: String,
    val level: Int,
    val cardType: String,
    val qcbid: String,
    val city: String,
    val gender: Int,
    val birthday: String,
    val passwd: String,
    val payPasswd: String,
    val intro: String? = null,
    val ctime: String,
    val inviteCode: String,
    val fans: Int,
    val cares: Int,
    val collects: Int,
    var score: String,
    var balance: Double,
    var coffeeCount: Int = 0,
    var saleCount: Int = 0,
    var hasPassword: Boolean = false,
    var hasPayPassword: Boolean = false,
    var isInviteV: Boolean = false
) : Serializable
