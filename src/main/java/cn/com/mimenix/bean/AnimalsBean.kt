/*
 * Mutable holder whose toString yields name, or an empty string when name is null.
 */
package cn.com.mimenix.bean

class AnimalsBean {
    var id: Int = 0
    var animalLogo: String? = null
    var orgNum: Int = 0
    var region: Int = 0
    var name: String? = null
    override fun toString(): String {
        return name ?: ""
    }
}
