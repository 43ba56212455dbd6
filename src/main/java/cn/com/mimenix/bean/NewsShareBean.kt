/*
 * Holds the share title, description, image and link, all null until assigned.
 */
package cn.com.mimenix.bean

class NewsShareBean {

    var title: String? = null
    var desc: String? = null
    var image: String? = null
    var link: String? = null

}
