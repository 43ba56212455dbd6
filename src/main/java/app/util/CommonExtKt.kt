/*
 * Small app-wide helpers: resource and unit lookups, number formatting, a SmartRefreshLayout color
 * tweak, WebView setup and a labelled SpannableStringBuilder. Most are stateless one-liners.
 * getColor and getDimenPx need no Activity, because they go through BaseApplication or the system
 * display metrics.
 */
package app.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Layout
import android.text.SpannableStringBuilder
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import app.util.span.SpanTextBuilder
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseApplication
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import androidx.core.content.ContextCompat
import java.util.Locale

// App层基础的扩展函数
fun SmartRefreshLayout.setWhiteBackground(){
    // The colors are applied from the view's message queue, after the current call returns.
    this.post {
        this.setPrimaryColorsId(*intArrayOf(R.color.colorTransparent, R.color.white))
    }
}
fun getColor(@ColorRes colorId:Int):Int{
    return ContextCompat.getColor(BaseApplication.getAppContext(),colorId)
}
fun getDrawable(@DrawableRes resId:Int,context: Context):Drawable?{
    return ContextCompat.getDrawable(context, resId)
}

/**
 * The int itself is converted as a dp count by DisplayUtil.dpToPx, and no dimension resource is
 * read; at density 2.0, 8 becomes 8 × 2 + 0.5 = 16.5, truncated to 16.
 */
fun getDimenPx(@DimenRes resId:Int):Int{
    return DisplayUtil.dpToPx(resId.toFloat())
}
val Int.dp: Int get() = getDimenPx(this) // `8.dp` as the callers write it: dp to px

fun String.commaFormat():String{
    return PriceFormatter.formatDecimal(this)
}

/**
 * 生成 .00 格式，如 0.10
 */
fun formatTwoDecimals(value: Double): String {
    // Locale.CHINA fixes a dot as the decimal point with no grouping, so 1234.5 becomes "1234.50"
    // whatever the device locale.
    return String.format(Locale.CHINA, "%.2f", value)
}


fun WebView.configureWebView(){// config webview setting
    this.settings.apply {

        this.loadWithOverviewMode = true
        this.useWideViewPort = true
        this.allowUniversalAccessFromFileURLs = false
        this.allowFileAccessFromFileURLs = false
        this.allowContentAccess = true
        this.setPluginsEnabled(true)
        this.javaScriptCanOpenWindowsAutomatically = true
        this.allowFileAccess = true
        this.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        this.setSupportZoom(false)
        this.builtInZoomControls = true
        this.useWideViewPort = true
        this.setSupportMultipleWindows(true)
        this.loadWithOverviewMode = true
        this.setAppCacheEnabled(true)
        this.setDatabaseEnabled(true)
        this.domStorageEnabled = true
        this.setGeolocationEnabled(true)
        this.cacheMode = 2
        this.javaScriptEnabled = true
        this.blockNetworkImage = false

        // From API 21, mixed HTTP content on HTTPS pages uses the compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // Remote WebView debugging is switched on only in builds whose manifest marks the app
        // debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(
                (this@configureWebView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )
        }
    }
}

/**
 * Each pair becomes a label span in #FAC109 followed by a value span in #999999. A pair whose
 * value is empty or exactly "null\n\n" is dropped whole, label included, so ("Age: ", "null\n\n")
 * adds nothing.
 */
fun buildSpannable(vararg pairs: Pair<String, String>): SpannableStringBuilder{
    val builder = SpanTextBuilder()
    pairs.forEach {
        if (it.second.isNotEmpty() && it.second != "null\n\n") {
            builder.append(
                content = it.first,
                textColor = Color.parseColor("#FAC109"),
                alignment = Layout.Alignment.ALIGN_NORMAL
            )
            builder.append(
                content = it.second,
                textColor = Color.parseColor("#999999"),
                alignment = Layout.Alignment.ALIGN_NORMAL
            )
        }
    }
    return builder.build()
}
