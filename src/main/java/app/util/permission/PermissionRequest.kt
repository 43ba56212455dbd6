/*
 * A pending request, whose retry issues it again under the same code so the callback registered
 * for that code receives the result.
 */
package app.util.permission

data class PermissionRequest(
    val permissionFragment: PermissionFragment,
    val permissions: List<String>,
    val requestCode: Int
) {
    fun retry() {
        permissionFragment.requestPermissionsSafe(permissions.toTypedArray(), requestCode)
    }
}
