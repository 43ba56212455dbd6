/*
 * Stateless singleton callback whose invocation has no effect at all.
 */
package cn.com.mimenix.base

object NoOpAction22 : () -> Unit {
    override fun invoke() {

    }
}
