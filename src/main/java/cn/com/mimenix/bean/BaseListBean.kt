/*
 * Paged list holder: total starts at 0 and rows stays null until assigned.
 */
package cn.com.mimenix.bean

class BaseListBean<T> {

    var total: Int = 0
    var rows: List<T>? = null

}
