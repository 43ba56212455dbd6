/*
 * Copies text to the system clipboard as plain text labelled with the app name, then calls
 * logMessage with a confirmation.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import cn.com.mimenix.R

object ClipboardHelper {
    fun copyToClipboard(context: Context, content: CharSequence) {
        // 获取剪贴板管理器
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        val clip = ClipData.newPlainText(context.getString(R.string.app_name), content)
        // 将ClipData内容放到系统剪贴板里。
        clipboard.setPrimaryClip(clip)


        logMessage("已复制")
    }
}
