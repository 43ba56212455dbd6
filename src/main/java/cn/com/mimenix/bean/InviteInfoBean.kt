/*
 * Holds a generated invite code and two usage counters; inviteCode starts non-null, while the
 * counters start at 0.
 */
package cn.com.mimenix.bean

class InviteInfoBean {

    /**
     * inviteCodeUseNum : 1
     * inviteCodeHasUseNum : 2
     */

    //邀请码使用阈值
    var inviteCodeUseNum: Int = 0
    //生成的邀请码,
    var inviteCode: String? = ""
    //可使用邀请码次数；剩余次数=(inviteCodeUseNum:-inviteCodeHasUseNum:)。
    var inviteCodeHasUseNum: Int = 0

}
