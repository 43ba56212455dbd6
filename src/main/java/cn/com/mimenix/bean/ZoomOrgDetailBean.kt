/*
 * Mutable detail record for a charity organization, holding donation counts by coffee, people and
 * beans, a total amount, profile text, images and a focus flag.
 */
package cn.com.mimenix.bean

/**
    *   DES: 公益组织详情
    */
    class ZoomOrgDetailBean {

        var donateCoffee: Int = 0
        var donatePeople:Int = 0
        var donateBeans:Int = 0
        var totalAmount:Double = 0.0
        var id: String? = null
        var name: String? = null
        var introduce: String? = null
        var logo: String? = null
        var background: String? = null
        var focus:Boolean = false
    }
