package cn.com.mimenix.bean

/**
 * Every field is nullable with no default; photos holds image paths joined by commas.
 */
class FeedbackBean {
    //反馈内容
    var contents: String? = null
    //问题标题
    var label : String? = null
    //问题标签(分类)code值
    var labelCode: String? = null
    //联系邮箱
    var email: String? = null
    //图片列表:逗号分割
    var photos: String? = null
    //问题标签标题
    var title: String? = null
}
