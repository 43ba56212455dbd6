/*
 * Wraps a single unread count, which defaults to zero.
 */
package cn.com.mimenix.bean

class MessageUnreadBean {

    var unread: Int = 0
}
