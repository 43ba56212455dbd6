/*
 * Toast shortcuts: a Context extension that uses the application context, and a forwarder to
 * ToastUtils.
 */
package app.util

import android.content.Context
import android.widget.Toast

fun Context.showToast(content: String, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this.applicationContext, content, duration).show()

fun logMessage(content: String) = ToastUtils.showToast(content)
