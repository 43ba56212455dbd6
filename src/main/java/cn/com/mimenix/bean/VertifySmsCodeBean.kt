/*
 * Serializable result of SMS code verification, holding a new-user flag and a nullable sign
 * string.
 */
package cn.com.mimenix.bean

import java.io.Serializable

    class VertifySmsCodeBean : Serializable {

        var newUser:Boolean = false
        var sign: String? = null
    }
