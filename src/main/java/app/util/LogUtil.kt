/*
 * Log wrappers over android.util.Log, all gated by the global enabled flag. The flag starts false,
 * so nothing is written until it is set true. Null content is logged as "content is null", under
 * the default tag "==>".
 */
package app.util

import android.util.Log

var enabled = false
fun logVerbose(content:String?, tag:String = "==>") {
    log(LogLevel.V, tag, content ?: "content is null")
}

fun logDebug(content:String?, tag:String="==>") {
    log(LogLevel.D, tag, content ?: "content is null")
}

fun logInfo(content:String?, tag:String="==>") {
    log(LogLevel.I, tag, content ?: "content is null")
}

fun logWarn(content:String?, tag:String="==>") {
    log(LogLevel.W, tag, content ?: "content is null")
}

fun log(level:LogLevel, tag:String, content:String) {
    if (enabled.not()){
        return
    }
    when (level) {
        LogLevel.V -> Log.v(tag, content)
        LogLevel.D -> Log.d(tag, content)
        LogLevel.I -> Log.i(tag, content)
        LogLevel.W -> Log.w(tag, content)
        LogLevel.E -> Log.e(tag, content)
    }
}
