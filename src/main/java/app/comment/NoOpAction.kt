/*
 * An empty () -> Unit callback for places that need a do-nothing action.
 */
package app.comment

internal val NoOpAction: () -> Unit = {}
