/*
 * Holds a shared prefix and units string plus AchListBean entries, each also carrying its own
 * prefix, units, minAs and maxAs values, amount and unlock state.
 */
package cn.com.mimenix.bean

class MetalDetailBean {

    var prefix: String? = null
    var units: String? = null
    var achList: List<AchListBean>? = null


     class AchListBean {
        var units: String? = null
        var image: String? = null
        var unlock: Boolean = false
        var prefix: String? = null
        var maxAs: Int = 0
        var minAs: Int = 0
        var name: String? = null
        var id: Int = 0
        var amount: Int = 0
        var obtainTime: Long = 0
    }

}
