/*
 * Tree node: animalChild nests nodes of this same type, and parentId points upward.
 */
package cn.com.mimenix.bean

class AnimalAuthTreeBean {
    var id: Int = 0
    var checked: Boolean = false
    var name: String? = null
    var parentId: Int = 0
    var parentName: String? = null
    var animalChild:List<AnimalAuthTreeBean>? = null
}
