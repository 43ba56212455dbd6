package cn.com.mimenix.bean

/**
    *   DES: 慈善组织列表
    */
    class ZoomOrgBean(
        var background: String? = null, var donateTimes: Int = 0, var id: String? = null,
        var logo: String? = null, var name: String? = null, var region: String? = null
    )
