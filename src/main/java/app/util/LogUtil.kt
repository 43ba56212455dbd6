package app.util

import android.util.Log

var enabled = false
fun logVerbose(content:String?, tag:String = "==>") {
    log(LogLevel2.V, tag, content ?: "content is null")
}

fun logDebug(content:String?, tag:String="==>") {
    log(LogLevel2.D, tag, content ?: "content is null")
}

fun logInfo(content:String?, tag:String="==>") {
    log(LogLevel2.I, tag, content ?: "content is null")
}

fun logWarn(content:String?, tag:String="==>") {
    log(LogLevel2.W, tag, content ?: "content is null")
}

fun log(level:LogLevel2, tag:String, content:String) {
    if (enabled.not()){
        return
    }
    when (level) {
        LogLevel2.V -> Log.v(tag, content)
        LogLevel2.D -> Log.d(tag, content)
        LogLevel2.I -> Log.i(tag, content)
        LogLevel2.W -> Log.w(tag, content)
        LogLevel2.E -> Log.e(tag, content)
    }
}
