/*
 * Holds connection strings: a server URL, instance id, access key, and two client id and token
 * pairs beside topicSend and topicReceive.
 */
package cn.com.mimenix.bean

class MqttParamBean{
    var serverUrl: String? = null
    var instanceId: String? = null
    var accessKey: String? = null
    var wclientId: String? = null
    var wtoken: String? = null
    var topicSend: String? = null
    var rclientId: String? = null
    var rtoken: String? = null
    var topicReceive: String? = null
}
