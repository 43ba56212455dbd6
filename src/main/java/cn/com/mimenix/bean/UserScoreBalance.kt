/*
 * Mutable holder for a member's balance, with current and summed amounts and bean counts plus a
 * type code.
 */
package cn.com.mimenix.bean

class UserScoreBalance {
    var amount:Double = 0.0
    var beans:Int = 0
    var memId: String? = null
    var sumAmount:Double = 0.0
    var sumBeans:Int = 0
    var type:Int = 0
}
