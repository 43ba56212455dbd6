/*
 * Gives every row a getDimenPx(1) bottom gap and paints a line into it, inset by getDimenPx(5)
 * from the parent's padding on both sides.
 */
package app.address

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.getDimenPx
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseApplication
import androidx.core.content.ContextCompat

class InsetDividerDecoration : RecyclerView.ItemDecoration() {

    private val dividerDrawable: Drawable? =
        ContextCompat.getDrawable(BaseApplication.getInstance(), R.drawable.shape_solid_line_ebebeb)

    /**
     * Draws beneath the children, one line under each child including the last; dividerDrawable!!
     * throws if the drawable is null.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        val right = parent.width - parent.paddingRight - getDimenPx(5)

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            val top = child.bottom + params.bottomMargin
            val bottom = top + getDimenPx(1)
            val left = parent.paddingLeft + getDimenPx(5)

            dividerDrawable!!.setBounds(left, top, right, bottom)
            dividerDrawable.draw(canvas)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Same height as the line drawn in onDraw, so the line fills the gap without reaching the
        // next row.
        outRect.set(0, 0, 0, getDimenPx(1))
    }

}
