/*
 * Describes one posted item with its video, review state, counters, text and cover image list.
 * Because the class is Serializable, the list held in coverImages must also be serializable at
 * runtime, or serialization fails.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class DynamicListBean : Serializable {

    var videoUrl: String? = null
    var state: Int = 0
    var videoId: String? = null
    var refuseReason: String? = null
    var totalLike: Int = 0
    /**
     * saveTime is a Long, unlike the Int counters.
     */
    var saveTime: Long = 0
    var newId: Int = 0
    var newsType: Int = 0
    var avatar: String? = null
    var id: Int = 0
    var label: String? = null
    var totalComment: Int = 0
    var totalLook: Int = 0
    var totalShare: Int = 0
    var content: String? = null
    var title: String? = null
    var hasLike: Boolean = false
    var coverImages: List<String>? = null
    var nickName: String? = null

}
