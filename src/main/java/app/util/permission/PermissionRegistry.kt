/*
 * Maps request codes to callbacks. register hands out increasing codes starting at 100, and
 * unregister removes and returns the callback, or null for an unknown code.
 */
package app.util.permission

import java.util.concurrent.atomic.AtomicInteger

object PermissionRegistry {
    private val nextRequestCode = AtomicInteger(100)
    /**
     * A plain map whose entries stay until unregister is called with their code.
     */
    private val callbacks = mutableMapOf<Int, PermissionCallbacks>()

    fun register(callbacks: PermissionCallbacks): Int {
        val requestCode = nextRequestCode.getAndIncrement()
        PermissionRegistry.callbacks[requestCode] = callbacks
        return requestCode
    }

    fun unregister(requestCode: Int): PermissionCallbacks? {
        return callbacks[requestCode].also {
            callbacks.remove(requestCode)
        }
    }
}
