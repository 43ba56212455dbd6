/*
 * Mutable tag entry whose selection flag starts false; the one-argument constructor sets only the
 * text.
 */
package cn.com.mimenix.bean

class PublishTagBean {
    var tagStr: String? = null
    var isSelect: Boolean = false

    constructor() {}

    constructor(tagStr: String) {
        this.tagStr = tagStr
    }

}
