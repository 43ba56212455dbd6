package cn.com.mimenix.bean

//意见反馈
class FeedbackHistoryBean {

    /**
     * content : 意见
     * ctime : 1532418244000
     * images : ["/20180724/a2cfe66430d6462ba12c6301af638197.jpg"]
     * replyList : [{"content":"回复","ctime":1532418244000}]
     */

    var id: String? = null//数据id
    var content: String? = null//反馈的内容
    /**
     * Milliseconds since the epoch, as in the sample 1532418244000; stays 0 when absent.
     */
    var ctime: Long = 0 //反馈的时间
    var images: List<String>? = null//反馈的图片地址列表
    var replyList: List<FeedBackHistoryItemBean>? = null//反馈的回复列表

}
