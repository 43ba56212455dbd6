/*
 * Records one donation entry and, through frontNgoMedalResponse, an optional medal with its level
 * and progress counters. haveMedal is a separate flag and is not computed from that field.
 */
package cn.com.mimenix.bean

class DonateCoffeeBean {

    var id: Int = 0
    var remark: String? = null
    var donateStatus: Int = 0
    var ctime: String? = null
    var haveMedal: Boolean = false
    var frontNgoMedalResponse: FrontNgoMedalResponseBean? = null

    /**
     * All medal counters start at 0 and unlock starts as false until they are assigned.
     */
    class FrontNgoMedalResponseBean {

        var id: Int = 0
        var name: String? = null
        var image: String? = null
        var orgId: Int = 0
        var thisNeed: Int = 0
        var thisUnlock: Int = 0
        var nextLevelNeed: Int = 0
        var level: Int = 0
        var unlock: Boolean = false
        var donated: Int = 0
        var maxLevel: Int = 0
        var need: Int = 0

    }
}
