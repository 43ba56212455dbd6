/*
 * Mutable row model for a popup list entry holding text, an Int icon and a chosen flag.
 */
package cn.com.mimenix.bean

class PopupWindowBean {

    var content: String? = null
    var icon: Int = 0
    var isChoose: Boolean = false

    constructor() {}

    /**
     * Callers pass the second argument as a Boolean to reach this constructor; icon then stays 0.
     */
    constructor(content: String, isChoose: Boolean = false) {
        this.content = content
        this.isChoose = isChoose
    }

    /**
     * An Int second argument selects this constructor instead; isChoose then stays false.
     */
    constructor(content: String, icon: Int = 0) {
        this.content = content
        this.icon = icon
    }
}
