/*
 * Holds one ngo's unlocked and total counts with its MetalAchievementBean list.
 */
package cn.com.mimenix.bean

class MetalWallItemBean {

    var total: Int = 0
    var unlocks: Int = 0
    var ngoId: Int = 0
    var ngoName: String? = null
    var itemAchievement: List<MetalAchievementBean>? = null

}
