/*
 * Holds the SMS verification ID, which stays null until assigned.
 */
package cn.com.mimenix.bean

class SmsBean {
    /**
     * smsId : 短信验证ID
     */

    var smsId: String? = null
}
