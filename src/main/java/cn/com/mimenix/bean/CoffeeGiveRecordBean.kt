/*
 * Mutable record of nine nullable string fields, covering quantities and timestamps as text, each
 * null until assigned.
 */
package cn.com.mimenix.bean

class CoffeeGiveRecordBean {

    var phone: String? = null
    var quantity: String? = null
    var status: String? = null
    var ctime: String? = null
    var toUserId: String? = null
    var toPhone: String? = null
    var userId: String? = null
    var id: String? = null
    var getTime: String? = null
}
