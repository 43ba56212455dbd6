package cn.com.mimenix.bean

/**
 * 上传视频获取STS bean
 */
class UploadVideoStsBean {
    var securityToken: String? = null //安全令牌
    var accessKeyId: String? = null //密钥Id
    var accessKeySecret: String? = null //密钥
    var cateId: String? = null //视频分类id
    /**
     * Token lifetime; stays 0 when not supplied, while the other fields stay null.
     */
    var durationSeconds: Int = 0 //安全token的过期时间
}
