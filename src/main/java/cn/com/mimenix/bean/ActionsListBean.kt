/*
 * Mutable, Serializable holder for one entry's fields. It shares most property names with
 * ActionsDetailBean and adds breakTime, actId, current, cancelTime and liveHot.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class ActionsListBean : Serializable {
    var applyExpireTime: Long = 0
    var applyStartTime: Long = 0
    var cover: String? = null
    var state: String? = null
    var breakTime: Long = 0
    var expireTime: Long = 0
    var startTime: Long = 0
    var auditTime: Long = 0
    var type: String? = null
    var id: Int = 0
    var title: String? = null
    var sponsorId: Int = 0
    var content: String? = null

    /**
     * These numeric properties also default to 0 and the references to null, so callers need null
     * checks only on the nullable ones.
     */
    var actId: Int = 0
    var current: Long = 0
    var cancelTime: Long = 0
    var applyState: String? = null
    var liveHot: Int = 0
    var ngoInfo: NgoInfoBean? = null
}
