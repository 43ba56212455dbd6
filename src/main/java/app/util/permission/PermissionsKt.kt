package app.util.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Uses fixed code 255 with no registered callbacks, so the result goes to the activity's own
 * onRequestPermissionsResult.
 */
fun FragmentActivity.requestPermissions(vararg permissions: String) {
    ActivityCompat.requestPermissions(this, permissions, 255)
}

fun requestPermissionsWithCallbacks(activity: FragmentActivity,
    permissions: Array<out String>,
    callbacks: PermissionCallbackBuilder.() -> Unit
): Unit = with(activity) {
    val allowedPermissions = permissions.asIterable()
    val builder = PermissionCallbackBuilder().apply(callbacks)

    val permissionsToRequest = allowedPermissions
        .filter { !isGranted(it) }
        .toList()
    when {
        // Everything already granted: onAllGranted runs synchronously and no dialog is shown.
        permissionsToRequest.isEmpty() -> {
            builder.onAllGranted()
        }
        else -> {
            // A code is taken only when something actually has to be requested.
            val requestCode = PermissionRegistry.register(builder)
            // If any permission needs a rationale, nothing is requested here. All pending ones go to
            // the onRequest handler as a PermissionRequest; otherwise they are requested at once.
            val shouldShowRequestPermissionRationaleList = mutableListOf<String>()
            val requestPermissionList = mutableListOf<String>()
            permissionsToRequest.forEach {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, it))
                    shouldShowRequestPermissionRationaleList.add(it)
                else
                    requestPermissionList.add(it)
            }
            // Only one of the branches runs in a call.
            if (shouldShowRequestPermissionRationaleList.isNotEmpty()) {
                builder.handleRequest(
                    PermissionRequest(
                        this.getPermissionFragment(),
                        permissionsToRequest.toMutableList(),
                        requestCode
                    )
                )
            }
            else if (requestPermissionList.isNotEmpty()) this.getPermissionFragment().requestPermissionsSafe(
                requestPermissionList.toTypedArray(),
                requestCode
            )
        }
    }
}

/**
 * Reuses the fragment tagged "TAG_Permissions" so one instance serves every request from this
 * activity.
 */
fun FragmentActivity.getPermissionFragment(): PermissionFragment {
    var fragment = supportFragmentManager.findFragmentByTag("TAG_Permissions")
    if (fragment == null) {
        fragment = PermissionFragment()
        supportFragmentManager.beginTransaction().run {
            add(fragment, "TAG_Permissions")
            // Now, not queued: the request that follows needs the fragment attached.
            commitNow()
        }
    }
    return fragment as PermissionFragment
}

fun Activity.isGranted(permission: String): Boolean {
    // Below API 23 permissions are granted at install time, so they count as granted.
    return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}
