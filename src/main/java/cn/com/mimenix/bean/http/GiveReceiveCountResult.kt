/*
 * Mutable pair of integer counters, send and receive, that both start at zero.
 */
package cn.com.mimenix.bean.http

class GiveReceiveCountResult {

    /**
     * 发出的赠送数量
     */
    var send = 0

    /**
     * 收到的赠送数量
     */
    var receive = 0
}
