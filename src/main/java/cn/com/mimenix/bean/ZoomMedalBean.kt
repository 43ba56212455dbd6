/*
 * Medal record whose name and unlock flag must be given to the constructor. Every other field,
 * such as level, need counts and image, is mutable and starts at zero or null.
 */
package cn.com.mimenix.bean

/**
    *   DES: 勋章
    */
    class ZoomMedalBean(var name: String,var unlock:Boolean) {
        var id:Int = 0
        var orgId:Int = 0
        var image: String? = null
        var level:Int = 0
        var nextLevelNeed:Int = 0
        var maxLevel:Int = 0
        var donated:Int = 0
        var need:Int = 0
        var thisUnlock:Int = 0
        var thisNeed:Int = 0
        var medalName: String? = null
        var medalLevel:Int = 0
        var createTime: String? = null
    }
