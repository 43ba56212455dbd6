/*
 * Screen helpers: Activity window width in pixels, and dp to px using system density.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

object DisplayUtil {
    val instance get() = this

    //获取屏幕宽度
    fun getScreenWidth(context: Context): Int {
        // A non-Activity Context fails this cast with ClassCastException.
        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)

        return dm.widthPixels
    }

    fun dpToPx(dp: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }
}
