package app.ui.callback

/**
 * 确认
 */
interface ActionCallback {
    /**
     * 确认
     */
    fun onConfirm()
}
