/*
 * Holds three integer totals, amount, issueAmount and refuseAmount, each starting at zero.
 */
package cn.com.mimenix.bean

class DynamicCountBean {

    var amount: Int = 0
    var issueAmount: Int = 0
    var refuseAmount: Int = 0
}
