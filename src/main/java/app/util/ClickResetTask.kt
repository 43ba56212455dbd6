/*
 * Singleton task that clears the shared clickLocked flag, reopening single-click listeners.
 */
package app.util

// クリックのロックを解除する処理
object ClickResetTask : Runnable {
    override fun run() {
        // クリックフラグを無効にする
        clickLocked = false
    }
}
