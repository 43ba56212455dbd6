/*
 * Serializable page of bean records, holding the rows list plus the total and amount sums.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class UserBeansGroupBean: Serializable {
    var rows: MutableList<UserBeansRecordBean> = mutableListOf()
    var total: Int = 0
    var totalConsumeAmount: Int = 0
    var totalGetAmount: Int = 0
}
