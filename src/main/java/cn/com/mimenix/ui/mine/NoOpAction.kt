/*
 * A function that does nothing, used as the nickname dialog's okClick.
 */
package cn.com.mimenix.ui.mine

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
