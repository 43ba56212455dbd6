package app.ui.callback

/**
 * 取消
 */
interface RefreshCallback {
    /**
     * 取消
     */
    fun onCancel()
}
