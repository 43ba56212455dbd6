/*
 * Squashes banner pages vertically by distance from centre: scaleY = 1 - 0.2 × position², so 0
 * gives 1, ±0.5 gives 0.95 and ±1 gives 0.8.
 */
package app.paper.list

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class BannerPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        if (position.isNaN()) {
            return
        }
        val abs = abs(position)
        page.scaleY = 1 - abs * abs * 0.2f

    }
}
