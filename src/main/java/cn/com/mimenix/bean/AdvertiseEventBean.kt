/*
 * Serializable holder of one event's strings, with separate ios and apk fields side by side. Every
 * field is nullable and defaults to null.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class AdvertiseEventBean : Serializable{
    var browseId: String? = null
    var type: String? = null
    var name: String? = null
    var landingPage: String? = null
    var iosUrl: String? = null
    var iosVC: String? = null
    var iosParam: String? = null
    var apkUrl: String? = null
    var apkActivity: String? = null
    var apkParam: String? = null
}
