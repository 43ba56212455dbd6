/*
 * Draws progress as one clockwise arc from twelve o'clock, with a 4dp stroke in the colorMain
 * colour.
 */
package cn.com.mimenix.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import cn.com.mimenix.R

/**
 * Circular progress: an arc from the top, clockwise, covering progress percent of the circle.
 */
class ProgressWheel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var progress = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
        color = ContextCompat.getColor(context, R.color.colorMain)
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        // Each set requests a redraw, so onDraw picks up the new value.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth / 2
        // Inset by half the stroke so the line stays inside the view bounds. Progress maps to
        // degrees at 360/100; for example, 25 sweeps 90 degrees and 100 closes the circle.
        canvas.drawArc(inset, inset, width - inset, height - inset, -90f, progress * 360f / 100, false, paint)
    }
}
