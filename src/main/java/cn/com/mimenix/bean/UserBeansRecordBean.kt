/*
 * Serializable bean record entry. summaryBean may be null, and isChoose, red, index and count stay
 * false or zero until set.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class UserBeansRecordBean : Serializable{
    var beans: Int = 0
    var label: String? = null
    var ctime: String? = null
    var way: Int = 0
    var isChoose: Boolean = false
    var red: Boolean = false
    var summaryBean: UserBeansRecordSummaryBean? = null
    var index: Int = 0
    var changeWay: String? = null
    var changeType: String? = null
    var remark: String? = null
    var count: Int = 0
}
