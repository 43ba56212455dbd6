/*
 * Shared singleton function that takes no arguments and does nothing.
 */
package cn.com.mimenix.base

object NoOpAction : () -> Unit {
    override fun invoke() {

    }
}
