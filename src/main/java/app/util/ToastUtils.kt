/*
 * Shows centered text toasts through one shared Toast built with the application context. Each
 * call removes the pending hide, replaces the toast and schedules cancelTask 2000 ms later. A
 * toast made with LENGTH_LONG is therefore cut to about two seconds.
 */
package app.util

import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import cn.com.mimenix.base.BaseApplication

object ToastUtils {
    val instance get() = this
    val error get() = this
    private val app = BaseApplication.instance

    private var toast: Toast? = null
    /**
     * Handler() binds to the looper of the thread that first initialises ToastUtils.
     */
    private val handler = Handler()
    private val cancelTask: Runnable = Runnable {
        toast!!.cancel()
    }


    fun show(text: String) = showToast(text)
    fun show(resId: Int) = showToast(resId)
    fun showMessage(text: String) = showToast(text)

    fun showToast(resId: Int) {
        showToast(app.getText(resId).toString())
    }

    fun showToast(text: String) {
        try {

            // Empty text is ignored, and the current toast and its pending hide are left
            // untouched.
            if (TextUtils.isEmpty(text)) {
                return
            }
            handler.removeCallbacks(cancelTask)

            toast = Toast.makeText(app, text, Toast.LENGTH_LONG)
            toast!!.setGravity(Gravity.CENTER, 0, 0)
            handler.postDelayed(cancelTask, 2000)
            toast!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
