/*
 * Serializable holder of one entry's name, logo, counts and id, plus two nullable location
 * strings.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class AllAnimalsBean : Serializable{
    var cnName: String? = null
    var logo: String? = null
    var orgNum: Int = 0
    var unlock: Int = 0
    var id: Int = 0
    var numLocation:String? = null
    var nameLocation:String? = null
}
