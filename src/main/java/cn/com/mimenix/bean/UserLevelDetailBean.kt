/*
 * Mutable holder for a user's level details, such as growth value, current and next rank names and
 * times, grade numbers and a relegation count.
 */
package cn.com.mimenix.bean

/**
    *   DES: 我的等级模块-等级信息
    */
    class UserLevelDetailBean {

        var growthValue:Int = 0
        var nextGradeNum:Int = 0
        var nextName: String? = null
        var nextTime: String? = null
        var rankName: String? = null
        var rankTime: String? = null
        // 是否当年升级
        var isIsNowYearUpgrade:Boolean = false
        var relegation:Int = 0
        var equity: List<EquityBean>? = null
        var nextLevelName: String? = null
        var prevGradeNum:Int = 0
        /**
         * Nested entry of the nullable equity list, with nullable icon, remarks and title strings.
         */
        class EquityBean {
            var icon: String? = null
            var remarks: String? = null
            var title: String? = null
        }
    }
