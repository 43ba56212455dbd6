/*
 * Mutable organization profile holding contact and identity fields, descriptive text, images, a
 * role code, operator ID card front and rear image strings and a bank number.
 */
package cn.com.mimenix.bean

/**
    *   DES: 组织信息
    */
    class ZoomOrgInfoBean {
        var id:Int = 0
        var name: String? = null
        var phone: String? = null
        var code: String? = null
        var nickname: String? = null
        var logo: String? = null
        var photo: String? = null
        var people: String? = null
        var animals: String? = null
        /**
         * Plain integer role code, zero until it is set.
         */
        var role:Int = 0
        var introduce: String? = null
        var region: String? = null
        var background: String? = null
        var operatorIdCardImgRear: String? = null
        var operatorIdCardImgFront: String? = null
        var bankNum: String? = null
    }
