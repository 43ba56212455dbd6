/*
 * Headless fragment that issues permission requests and sorts their results.
 * requestPermissionsSafe asks the system. onRequestPermissionsResult puts each permission into the
 * rationale, denied or granted list, removes the callback registered under the request code from
 * PermissionRegistry, and reports to it. The instance is retained across configuration changes.
 */
package app.util.permission

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment

class PermissionFragment : Fragment() {

    fun requestPermissionsSafe(permissions: Array<out String>, requestCode: Int) =
        requestPermissions(permissions, requestCode)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        retainInstance = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val deniedList = mutableListOf<String>()
        val showRationale = mutableListOf<String>()
        val grantedList = mutableListOf<String>()

        permissions.forEachIndexed { index, permission ->
            when {
                // A denied permission for which a rationale should still be shown goes to
                // showRationale, and any other denied one goes to deniedList. For example, camera
                // granted and location denied with rationale fires only onShowRationale.
                grantResults[index] == PackageManager.PERMISSION_DENIED -> {
                    if (shouldShowRequestPermissionRationale(permission))
                        showRationale.add(permission)
                    else
                        deniedList.add(permission)
                }
                else -> grantedList.add(permission)
            }
        }

        // unregister removes the entry, so a second result for the same code finds no callback and
        // reports nothing.
        val callback = PermissionRegistry.unregister(requestCode)
        if (!showRationale.isEmpty()) callback?.onShowRationale(showRationale)
        if (!deniedList.isEmpty()) callback?.onPermissionsDenied(deniedList)
        // Rationale and denied may both fire for one result. onAllGranted fires only when there
        // are results and neither list has entries.
        if (grantResults.isNotEmpty() && showRationale.isEmpty() && deniedList.isEmpty()) callback?.onAllGranted()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
