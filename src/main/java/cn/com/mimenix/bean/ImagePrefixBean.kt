package cn.com.mimenix.bean

import java.io.Serializable

/**
 * 获取图片地址前缀
 */

class ImagePrefixBean//地址前缀
{
    //商会banner广告
    var BANNER: String? = null
    //店铺商品
    var SHOP_PREFIX: String? = null
    //线上商品
    var PRODUCT_PREFIX: String? = null
    //优惠券 限全部商品
    var COUPON_PREFIX: String? = null
    //优惠券 限部分商品
    var COUPON_HALF_PREFIX: String? = null
    //用户头像
    var MEMBER_HEAD_PREFIX: String? = null
    //线上的图片 相当于 QINIU_PUB
    var PUB_URL: String? = null
    //线上的图片 相当于 QINIU_PUBS
    var PUB_URLS: String? = null
    //mongodb考试保存的图片
    var PRIV_URL: String? = null
    //临时文件路径
    var TMP_URL: String? = null
    //犬学院二维码地址 根据动态域名来的
    var BBS_QRCODE: BBSQRCODEURLBean? = null
    //犬学院二维码地址集合
    var BBS_QRCODES: List<BBCRRCODESBean>? = null
    //会员标签--->logo图标前缀
    var MEMBER_LEVEL_LOGO_PREFIX: String? = null
    //会员标签--->背景图片前缀
    var MEMBER_LEVEL_BACKGROUND_PREFIX: String? = null
    //会员标签--->开启图标前缀
    var MEMBER_LEVEL_ON_PREFIX: String? = null
    //会员标签--->关闭图标前缀
    var MEMBER_LEVEL_OFF_PREFIX: String? = null

    //员工勋章--->背景地址前缀
    var MEMBER_LEVEL_BENEFIT_PREFIX: String? = null
    //员工勋章--->生效前缀
    var MEMBER_LEVEL_ICON_PREFIX: String? = null
    //员工勋章--->未生效前缀
    var NGO_MEDAL_PREFIX: String? = null
    //员工勋章--->等级(未生效)
    var MEMBER_LEVEL_CONFIG: String? = null

    // One entry per tab; qrcode holds a relative path such as /test/BBSQrcode/w_b/4.png, not a
    // full address.
    class BBCRRCODESBean : Serializable {

        /**
         * tab : explore
         * label : 发现tab:公益活动,狗狗测评,晒爱宠,销售代表
         * qrcode : /test/BBSQrcode/w_b/4.png
         */

        var tab: String? = null
        var label: String? = null
        var qrcode: String? = null
        /**
         * link does not appear in the sample, so it may stay null.
         */
        var link: String? = null
    }

    // Single QR entry, unlike BBS_QRCODES, which is a list of BBCRRCODESBean; url is likewise a
    // relative path.
    class BBSQRCODEURLBean {

        /**
         * name : 会员商城疑问
         * url : /test/BBSQrcode/jxZXY/6.png
         */

        var name: String? = null
        var url: String? = null

    }
}
