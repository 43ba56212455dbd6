package cn.com.mimenix.bean

/**
 * 更新APP版本
 */
class UpdateVersionBean {
    /**
     * Defaults to 0, meaning no upgrade is needed until the field is set.
     */
    var upgradeMode: Int = 0 //升级方式，0-不需要升级；1-非强制升级；2-强制升级
    var versionCode: Int = 0 //版本号
    var versionNo: String? = null //版本编码
    var content: String? = null //升级说明
    var downloadUrl: String? = null //下载url地址
}
