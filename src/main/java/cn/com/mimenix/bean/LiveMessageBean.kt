/*
 * Holds one live message; mid and ctime are typed as strings, although the samples show numbers.
 */
package cn.com.mimenix.bean

class LiveMessageBean {

    /**
     * content : message
     * liveId : 1
     * mid : 101
     * ctime : 1
     */

    var content: String? = null
    var liveId: Int = 0
    var mid: String? = null
    var ctime: String? = null
    var nickname: String? = null


}
