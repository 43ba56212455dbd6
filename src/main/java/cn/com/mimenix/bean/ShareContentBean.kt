/*
 * Share payload read through Gson, with three properties renamed by SerializedName.
 */
package cn.com.mimenix.bean

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

class ShareContentBean {

    var title: String? = null
    /**
     * Gson maps the JSON key img to iconurl; url and desc map the same way below.
     */
    @SerializedName("img")
    var iconurl: String? = null
    @SerializedName("url")
    var linkurl: String? = null
    @SerializedName("desc")
    var summary: String? = null

    var remark: String? = null
    /**
     * Transient keeps the bitmap out of Gson output and input.
     */
    @Transient var shareBitmap: Bitmap? = null
}
