/*
 * Mutable holder for three nullable level image strings: a background logo, a background image and
 * a detail page logo.
 */
package cn.com.mimenix.bean

/**
    *   DES: 用户等级背景logo
    */
    class UserLevelBgBean {
        var backgroundLogoUrl: String? = null
        var backgroundImgUrl: String? = null
        var detailPageLogoUrl: String? = null
    }
