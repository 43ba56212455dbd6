/*
 * Mutable holder for one organization search hit; numbers start at zero and all text fields start
 * null until set.
 */
package cn.com.mimenix.bean

class PaperSearchOrgBean {

    var animalTree: String? = null
    var id: Int = 0
    var keyword: String? = null
    var newsNumber: Int = 0
    var ngoAddr: String? = null
    var ngoAvatar: String? = null
    var ngoName: String? = null
}
