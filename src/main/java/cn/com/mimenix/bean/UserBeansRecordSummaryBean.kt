/*
 * Plain month totals of earned and spent beans, zero by default.
 */
package cn.com.mimenix.bean

class UserBeansRecordSummaryBean{
    var year: Int  = 0
    var month: Int = 0
    var sumEarnOfMonth = 0
    var sumExpendOfMonth = 0
}
