/*
 * Mutable news item holding a string id, title, content, creation time and an image URL string.
 */
package cn.com.mimenix.bean

/**
    *   DES: 动态项
    */
    class ZoomOrgNewsBean {

        var id: String? = null
        var title: String? = null
        var content: String? = null
        var ctime: String? = null
        var imgUrls: String? = null
    }
