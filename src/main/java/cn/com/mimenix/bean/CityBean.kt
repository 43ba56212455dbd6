/*
 * Serializable city record whose section property turns spell into a single index heading for
 * grouping.
 */
package cn.com.mimenix.bean

import android.text.TextUtils
import java.io.Serializable
import java.util.Locale
import java.util.regex.Pattern

class CityBean : Serializable {
    var name: String? = null
    var code = 0
    var spell: String? = null
    var distance = 0

    /**
     * Null or empty spell gives "#"; otherwise the first character is uppercased only if it is an
     * ASCII letter, so "beijing" gives "B" and "1st" gives "#".
     */
    val section: String
        get() {
            if (TextUtils.isEmpty(spell)) {
                return "#"
            }
            val firstChar = spell!!.substring(0, 1)
            return if (Pattern.compile("[a-zA-Z]").matcher(firstChar).matches()) {
                firstChar.uppercase(Locale.getDefault())
            } else {
                "#"
            }
        }
}
