/*
 * Serializable user address record; text fields start null and ids at zero.
 */
package cn.com.mimenix.bean

import java.io.Serializable

class UserAdderssBean : Serializable {

    var area: String? = null
    var createTime: String? = null
    var detailAddr: String? = null
    var id: Int = 0
    /**
     * Starts false, so a record is not the default unless set.
     */
    var isDefault: Boolean = false
    var mobile: String? = null
    var street: String? = null
    var updateTime: String? = null
    var userId: Int = 0
    var username: String? = null
}
