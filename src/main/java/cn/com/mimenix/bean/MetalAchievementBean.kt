/*
 * Holds one achievement group's unlocked and total counts, ids, read flag and list of nested
 * AchievementsBean entries.
 */
package cn.com.mimenix.bean

class MetalAchievementBean {
    var unlocks: Int = 0
    var total: Int = 0
    var typeId: Int = 0
    var ngoId:Int =0
    /**
     * Starts true when unset, whereas each entry's unlock flag starts false.
     */
    var hasRead: Boolean = true
    var ngoName: String? = null
    var achievements: List<AchievementsBean>? = null


     class AchievementsBean{
        var obtainTime: Int = 0
         var image: String? = null
         var unlock: Boolean = false
         var maxAs: Int = 0
         var minAs: Int = 0
         var name: String? = null
         var id: Int = 0
         var amount: Int = 0
    }
}
