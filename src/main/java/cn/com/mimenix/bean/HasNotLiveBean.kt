/*
 * Holds live status flags and timing values as Serializable fields, each defaulting to false or 0.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class HasNotLiveBean : Serializable {

    /**
     * hasLive : true
     * sponsorId : 101
     * actLiveId : 1
     * expireTime : 1529483371192
     * distanceStartAlso : 510255
     * distanceEndAlso : 510255
     * state :
     * anchor : true
     */

    var hasLive: Boolean = false
    var sponsorId: Int = 0
    var actLiveId: Int = 0
    /**
     * Uses Long because sample timestamps such as 1529483371192 are beyond Int's range.
     */
    var expireTime: Long = 0
    var distanceStartAlso: Int = 0
    var distanceEndAlso: Int = 0
    var state: Int = 0
    var anchor: Boolean = false


}
