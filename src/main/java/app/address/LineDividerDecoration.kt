/*
 * Adds 1-pixel lines between rows, inset by getDimenPx(16) on each side, plus getDimenPx(38) of
 * space under the last row. getItemOffsets reserves the space and onDrawOver paints lines over the
 * children, both keyed on adapter position.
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

class LineDividerDecoration : RecyclerView.ItemDecoration() {

    private val dividerDrawable: Drawable? =
        ContextCompat.getDrawable(BaseApplication.getInstance(), R.drawable.shape_solid_line_ebebeb)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        val itemCount = parent.adapter?.itemCount ?: 0
        // Examples: with 1 item, position 0 is also last and gets getDimenPx(38) above and below;
        // with 4 items, 0 gets nothing, 1 and 2 get 1 px below, and 3 gets getDimenPx(38) below.
        if (position == 0 && itemCount > 1) {
            // the first of several items gets no offset
        } else {
            if (position == itemCount - 1) {
                outRect.set(0, if (itemCount == 1) getDimenPx(38) else 0, 0, getDimenPx(38))
            } else {
                outRect.set(0, 0, 0, 1)
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val count = parent.childCount
        for (index in 0 until count) {
            val v = parent.getChildAt(index)
            val params = v.layoutParams as RecyclerView.LayoutParams
            // The line sits right under the child's bottom margin, one pixel tall.
            val top: Int = v.bottom + params.bottomMargin
            val right = v.right - getDimenPx(16)
            val bottom: Int = top + 1
            val left  = v.left + getDimenPx(16)
            // The last adapter item gets no line; every other visible child gets one.
            if (params.viewAdapterPosition < (parent.adapter?.itemCount ?: 0) - 1) {
                dividerDrawable?.setBounds(left, top, right, bottom)
                dividerDrawable?.draw(canvas)
            }
        }
    }

}
