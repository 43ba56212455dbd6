/*
 * When invoked, builds an IntValueEvent with value 1 and registers it.
 */
package app.love.web

import app.event.IntValueEvent

internal object ExecuteTaskAction : () -> Unit {
    override fun invoke() {
        IntValueEvent(1).register()
    }
}
