/*
 * Holds one entry's title, type and flags, with media and event as nested objects. MediaBean in
 * turn holds a list of BannerBean items, each with its own AdvertiseEventBean.
 */
package cn.com.mimenix.bean

class AdvertiseBean {
    var title: String? = null
    var type: String? = null
    var media: MediaBean? = null
    var event: AdvertiseEventBean? = null
    var isShowBtn: Boolean = false
    var adSiteId: String? = null

    var browseId: String? = null

    class MediaBean {
        var browseId: String? = null

        var banner: List<BannerBean>? = null
        /**
         * The element type of images is unspecified, so readers must cast each element.
         */
        var images: List<*>? = null
        var video: String? = null

        class BannerBean {
            var image: String? = null

            var event: AdvertiseEventBean? = null
        }

    }
}
