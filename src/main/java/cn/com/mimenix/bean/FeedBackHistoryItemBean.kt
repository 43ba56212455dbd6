/*
 * Holds one feedback history entry, carrying either text with a timestamp or an image, plus an
 * isReply flag.
 */
package cn.com.mimenix.bean

class FeedBackHistoryItemBean {

    var content: String? = null
    var ctime: Long = 0
    var id: String? = null
    var isReply: Boolean = false
    var image:String?=null
    var images:List<String>?= null

    /**
     * Leaves every field at its default.
     */
    constructor()
    /**
     * Because id has a default but isReply follows it, a call that skips id must pass isReply by
     * name. image and images stay null here.
     */
    constructor(content: String?, ctime: Long, id: String?=null, isReply: Boolean) {
        this.content = content
        this.ctime = ctime
        this.id = id
        this.isReply = isReply
    }
    /**
     * Sets only image and isReply, so content stays null and ctime stays 0.
     */
    constructor(image: String?, isReply: Boolean){
        this.image = image
        this.isReply= isReply
    }

}
