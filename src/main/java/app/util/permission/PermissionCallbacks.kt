/*
 * Outcomes a pending permission request reports: rationale needed, denied without rationale, and
 * all granted.
 */
package app.util.permission

interface PermissionCallbacks {
    fun onShowRationale(list: List<String>)
    fun onPermissionsDenied(permissions: List<String>)
    fun onAllGranted()
}
