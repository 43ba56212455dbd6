/*
 * Holds one dictionary entry's code, name, extra and chooseName, all nullable strings.
 */
package cn.com.mimenix.bean

class DictTypeByCodeBean {

    var code: String? = null
    var name: String? = null
    var extra: String? = null
    var chooseName: String? = null
}
