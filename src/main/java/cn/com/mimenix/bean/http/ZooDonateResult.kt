/*
 * Mutable holder of two Double values, score and balance, both starting at zero.
 */
package cn.com.mimenix.bean.http

class ZooDonateResult {
    var score = 0.0
    var balance = 0.0
}
