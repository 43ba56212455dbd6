/*
 * Context extensions that read the screen size from the default display and convert dp to pixels
 * with rounding; at density 2.75, 10dp gives 27.5 + 0.5 = 28 px.
 */
@file:JvmName("ScreenUtilsKt")
package app.util

import android.content.Context
import android.view.WindowManager

/**
 * 获取屏幕高度
 */
fun Context.getScreenHeight(): Int {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val screenHeight = windowManager.defaultDisplay.height
    return screenHeight
}

/**
 * 获取屏幕宽度
 */
fun Context.getScreenWidth(): Int {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val screenWidth = windowManager.defaultDisplay.width
    return screenWidth
}

fun Context.dp2px(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}
