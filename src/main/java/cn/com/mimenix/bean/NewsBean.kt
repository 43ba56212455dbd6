/*
 * Holds one news list item's fields as mutable properties with zero, false or null defaults. It is
 * Serializable, so it can go through Java serialization, and it also implements BusEvent.
 */
package cn.com.mimenix.bean

import app.event.BusEvent
import java.io.Serializable

class NewsBean: Serializable, BusEvent {

    var id: Int = 0
    var newsType: Int = 0
    var title: String? = null

    var username: String? = null
    var userAvatarUrl: String? = null
    var userAuth: Int = 0
    var publishTime: String? = null
    var hasRead: Boolean = false
    var imageHeight: Int = 0
    var imageWidth: Int = 0
    var totalLook: Int = 0
    var totalLike: Int = 0
    var isLike: Boolean = false
    var videoUrl: String? = null
    var isChoose: Boolean = false
    var isOfficial: Boolean = false
    var isTop: Boolean = false
    var imgCount: Int = 0
    var memId: String? = null

    /**
     * Null and an empty list are separate states here.
     */
    var imgUrl: List<String>? = null
}
