/*
 * Callback with no effect, callable as a plain function value.
 */
package app.dynamic.list

object DialogCallbacks : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
        // no op
    }
}
