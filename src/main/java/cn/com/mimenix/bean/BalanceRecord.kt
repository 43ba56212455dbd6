/*
 * Holds money and balance as Double, both defaulting to 0.0, plus type and time.
 */
package cn.com.mimenix.bean

class BalanceRecord {
    var money: Double = 0.toDouble()
    var type: Int = 0
    var balance: Double = 0.toDouble()
    var time: String? = null
}
