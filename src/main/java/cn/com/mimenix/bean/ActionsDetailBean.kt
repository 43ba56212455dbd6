/*
 * Holds one record's fields as mutable properties and implements Serializable, so an instance can
 * be written with Java object serialization.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class ActionsDetailBean : Serializable{
    /**
     * Times are Long and default to 0, so an unset time reads as 0, never null.
     */
    var applyExpireTime: Long = 0
    var applyStartTime: Long = 0
    var cover: String? = null
    var state: String? = null
    var addr: String? = null
    var expireTime: Long = 0
    var views: Int = 0
    var ngoInfo: NgoInfoBean? = null
    var startTime: Long = 0
    var auditTime: Long = 0
    var type: String? = null
    var id: Int = 0
    var title: String? = null
    var sponsorId: Int = 0
    var content: String? = null
    var applyState: String? = null
}
