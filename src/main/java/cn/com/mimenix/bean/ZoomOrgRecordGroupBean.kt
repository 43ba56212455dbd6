/*
 * Mutable holder pairing an organisation's year, month and totals with a nested BaseListBean of
 * ZoomOrgRecordBean entries.
 */
package cn.com.mimenix.bean

class ZoomOrgRecordGroupBean {
    var totalCoffee = 0
    var orgName: String? = null
    var month = 0
    var type = 0
    var totalScore = 0
    var year = 0
    var donateIPage: BaseListBean<ZoomOrgRecordBean>? = null
    var userId = 0
    var orgId = 0
}
