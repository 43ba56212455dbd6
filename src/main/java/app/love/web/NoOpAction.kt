/*
 * Zero-argument action whose invoke body is empty, so calling it has no effect.
 */
package app.love.web

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
