/*
 * Mutable holder for carrier and goods details plus a list of Child entries, each with time, area
 * and status text.
 */
package cn.com.mimenix.bean

class LogisticBean {

    var logisticCom: String? = null
    var logisticNo: String? = null
    var logisticTel: String? = null
    var logisticURL: String? = null
    var goodsName: String? = null
    var goodsSkuImg: String? = null
    var logistic: List<Child> = ArrayList()

    /**
     * Declared inner, so every Child needs an enclosing LogisticBean instance.
     */
    inner class Child{
        var context: String? = null
        var time: String? = null
        var ftime: String? = null
        var areaCode: String? = null
        var areaName: String? = null
        var status: String? = null
    }
}
