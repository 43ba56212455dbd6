/*
 * Reserves space around list rows by adapter position and paints into it over the children, using
 * a group drawable around position 1 and a plain line for later rows. getItemOffsets and
 * onDrawOver must keep the same position rules, or lines land on content or gaps stay blank.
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

class GroupDividerDecoration : RecyclerView.ItemDecoration() {

    /**
     * Plain 1-pixel line, drawn only for positions 3 and up that are not last.
     */
    private val dividerDrawable: Drawable? =
        ContextCompat.getDrawable(BaseApplication.getInstance(), R.drawable.shape_solid_line_ebebeb)
    /**
     * Used both for the band above position 1 and for the line below it.
     */
    private val groupDividerDrawable: Drawable? =
        ContextCompat.getDrawable(
            BaseApplication.getInstance(),
            R.drawable.shape_solid_line_f7f8fa_12dp
        )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Example with 5 items: 0 gets nothing, 1 gets getDimenPx(12) on top and 1 px below, 2
        // gets nothing, 3 gets 1 px below, and 4 gets getDimenPx(12) below.
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        val itemCount = parent.adapter?.itemCount ?: 0
        // Checked first, so with exactly 2 items position 1 takes this branch rather than the
        // last-item one.
        if (position == 1 && itemCount > 1) {
            outRect.set(0, getDimenPx(12), 0, 1)
        } else if (position != 0) {
            if (position == itemCount - 1) {
                outRect.set(0, 0, 0, getDimenPx(12))
            } else if (position >= 3) {
                outRect.set(0, 0, 0, 1)
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val count = parent.childCount
        val itemCount = parent.adapter?.itemCount ?: 0
        // Drawing goes by adapter position, the same as the offsets.
        for (index in 0 until count) {
            val v = parent.getChildAt(index)
            val params = v.layoutParams as RecyclerView.LayoutParams
            val position = params.viewAdapterPosition
            // Each line starts at the child's bottom margin edge, where the reserved offset
            // begins.
            val top: Int = v.bottom + params.bottomMargin
            val right = v.right
            val bottom: Int = top + 1
            val left = v.left
            // The last item draws nothing, so the space under it stays empty.
            if (position < itemCount - 1) {
                when {
                    // The line below position 1 fills the 1 pixel reserved there.
                    position == 1 -> {
                        groupDividerDrawable?.setBounds(
                            left,
                            top,
                            right,
                            bottom
                        )
                        groupDividerDrawable?.draw(canvas)
                    }
                    position == 0 -> {
                        // Stretched outward by the child's margins; fills the gap reserved above
                        // position 1.
                        groupDividerDrawable?.setBounds(
                            left - params.leftMargin,
                            top - params.topMargin,
                            right + params.rightMargin,
                            top + getDimenPx(12)
                        )
                        groupDividerDrawable?.draw(canvas)
                    }
                    // Position 0 is caught by the branch above, so only position 2 lands here and
                    // draws nothing.
                    position == 0 || position == 2 -> {
                        //不绘制
                    }
                    else -> {
                        dividerDrawable?.setBounds(left, top, right, bottom)
                        dividerDrawable?.draw(canvas)
                    }
                }
            }
        }
    }

}
