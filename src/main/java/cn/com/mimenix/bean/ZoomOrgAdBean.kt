/*
 * Serializable ad item holding an id, a state code, title, contents and creation time, all
 * mutable.
 */
package cn.com.mimenix.bean

import java.io.Serializable

/**
    *   DES: 广告项
    */
    class ZoomOrgAdBean : Serializable {

        var id:Int = 0
        var state:Int = 0
        var title: String? = null
        var contents: String? = null
        var ctime: String? = null
    }
