/*
 * Implements Serializable, so id, orgNum and animalCnName can pass through Java serialization.
 */
package cn.com.mimenix.bean.js

import java.io.Serializable

class ZoomBean : Serializable {
    var id = 0
    var orgNum = 0
    var animalCnName: String? = null
}
