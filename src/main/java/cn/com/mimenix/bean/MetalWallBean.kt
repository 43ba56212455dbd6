/*
 * Groups three achievement walls, each a nested class with the same total, unlocks, type and
 * typeName fields and a list of MetalAchievementBean under a differently named field.
 */
package cn.com.mimenix.bean

class MetalWallBean {

    /**
     * Each wall is nullable and starts null, so readers must check it before use.
     */
    var upgradeAchievementWall: UpgradeWallBean? = null
    var specialAchievementWall: SpecialWallBean? = null
    var ngoAchievementWall: NgoWallBean? = null

     class UpgradeWallBean {

        var total: Int = 0
        var type: Int = 0
        var typeName: String? = null
        var unlocks: Int = 0
         var upgradeAchievement: List<MetalAchievementBean>? = null

    }

     class NgoWallBean {

        var total: Int = 0
        var type: Int = 0
        var typeName: String? = null
        var unlocks: Int = 0
         var ngoAchievement: List<MetalAchievementBean>? = null
    }

     class SpecialWallBean {

        var total: Int = 0
        var typeName: String? = null
        var type: Int = 0
        var unlocks: Int = 0
         var specialAch: List<MetalAchievementBean>? = null

    }

}
