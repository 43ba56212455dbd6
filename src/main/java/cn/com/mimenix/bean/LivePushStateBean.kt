package cn.com.mimenix.bean

/**
 * state: 1 waiting for the host, 2 live, 3 host briefly away, 4 to 6 ended.
 */
class LivePushStateBean {
    var state: Int = 0
}
