/*
 * Filter option whose constructor copies name, type and selection flag into mutable, nullable
 * properties.
 */
package cn.com.mimenix.bean

class UserBeansRecordTypeBean(typeName: String?, type: String?, isChoose: Boolean = false) {
    var typeName: String? = null
    var type: String? = null
    var isChoose: Boolean = false

    init {
        this.typeName = typeName
        this.type = type
        this.isChoose = isChoose
    }
}
