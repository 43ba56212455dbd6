package cn.com.mimenix.ui.activities

import app.util.logInfo
import app.util.permission.PermissionRequest

/**
 * Logs the permissions that need a rationale and requests them again.
 */
object PermissionRationaleHandler : (PermissionRequest) -> Unit {
    /**
     * Called for permissions needing a rationale, and retries the request without showing one.
     */
    override fun invoke(request: PermissionRequest) {
        logInfo("Permissions onShowRationale ${request.permissions}")
        request.retry()
    }
}
