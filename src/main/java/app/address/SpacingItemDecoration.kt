/*
 * Spaces list rows with dp-based gaps and paints a thin band under each row. getItemOffsets turns
 * the spacing values into pixels with dp2px, while onDraw turns the insets into pixels with
 * getDimenPx, so the two kinds of values go through different conversions.
 */
package app.address

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.dp2px
import app.util.getDimenPx
import cn.com.mimenix.R
import cn.com.mimenix.base.BaseApplication
import androidx.core.content.ContextCompat

/**
 * topSpacing and lastBottomSpacing default to itemSpacing, so unless they are passed every gap has
 * the same size.
 */
class SpacingItemDecoration(
    private var itemSpacing: Int = 0,
    private var topSpacing: Int = itemSpacing,
    private var startInset: Int = 0,
    private var endInset: Int = 0,
    private var lastBottomSpacing: Int = itemSpacing,
    backgroundColor: Int = R.color.colorTransparent
) : RecyclerView.ItemDecoration() {

    private val backgroundDrawable: Drawable? =
        ContextCompat.getDrawable(BaseApplication.getInstance(), R.drawable.shape_solid_f4f4f4_r4dp)

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // startInset and endInset trim the band in from the parent's padding edges.
        val right = parent.width - parent.paddingRight - getDimenPx(endInset)

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            // The band is getDimenPx(1) tall, starts at the child's bottom margin edge and is
            // drawn under every child, the last included; backgroundDrawable!! throws if the
            // drawable is null.
            val top = child.bottom + params.bottomMargin
            val bottom = top + getDimenPx(1)
            val left = parent.paddingLeft + getDimenPx(startInset)

            backgroundDrawable!!.setBounds(left, top, right, bottom)
            backgroundDrawable.draw(canvas)
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Only the first row gets top space. Example: itemSpacing 8, topSpacing 12 and
        // lastBottomSpacing 20 with 3 items give row 0 12dp on top and 8dp below, row 1 8dp below,
        // and row 2 20dp below.
        val position: Int = parent.getChildAdapterPosition(view)

        outRect.top = if (position == 0) view.context.dp2px(topSpacing.toFloat()) else 0
        // The last-bottom spacing applies when position equals the item count minus one.
        outRect.bottom = if (position == state.itemCount - 1) view.context.dp2px(lastBottomSpacing.toFloat()) else view.context.dp2px(itemSpacing.toFloat())
    }
}
