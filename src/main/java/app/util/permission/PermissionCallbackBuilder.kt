/*
 * Holds four replaceable handlers for the outcomes of a permission request and forwards each
 * callback to the handler stored at call time. Each handler starts as a no-op default object. The
 * setters replace them, and the PermissionCallbacks methods plus handleRequest invoke whatever is
 * stored when they run.
 */
package app.util.permission

class PermissionCallbackBuilder : PermissionCallbacks {
    private object DefaultRationaleHandler {
        fun handleRationale(permissions: List<String>) {
        }
    }

    private object DefaultRequestHandler {
        fun handleRequest(request: PermissionRequest) {
        }
    }

    private object DefaultDeniedHandler {
        fun handleDenied(permissions: List<String>) {
        }
    }

    private object DefaultAllGrantedHandler {
        operator fun invoke() {
        }
    }

    /**
     * These are read when invoked, not when set, so a setter that runs after the builder is
     * registered still takes effect.
     */
    private var deniedFunc: (permissions: List<String>) -> Unit = DefaultDeniedHandler::handleDenied
    private var rationaleFunc: (permissions: List<String>) -> Unit = DefaultRationaleHandler::handleRationale
    private var allGrantedFunc: () -> Unit = DefaultAllGrantedHandler::invoke
    private var requestFunc: (request: PermissionRequest) -> Unit = DefaultRequestHandler::handleRequest



    override fun onShowRationale(list: List<String>) {
        rationaleFunc.invoke(list)
    }

    override fun onPermissionsDenied(permissions: List<String>) {
        deniedFunc.invoke(permissions)
    }

    override fun onAllGranted() {
        allGrantedFunc.invoke()
    }

    /**
     * Not part of PermissionCallbacks. It receives a PermissionRequest whose retry issues the
     * request again.
     */
    fun handleRequest(request: PermissionRequest) {
        requestFunc.invoke(request)
    }

    fun setOnAllGranted(func: () -> Unit) {
        allGrantedFunc = func
    }

    fun setOnRationale(func: (permissions: List<String>) -> Unit) {
        rationaleFunc = func
    }

    fun setOnDenied(func: (permissions: List<String>) -> Unit) {
        deniedFunc = func
    }

    fun setOnRequest(func: (request: PermissionRequest) -> Unit) {
        requestFunc = func
    }

}
