/*
 * Staggered grid layout manager that runs the normal child layout but catches any
 * IndexOutOfBoundsException from it, printing the stack trace instead of rethrowing, so that
 * layout pass just ends.
 */
package cn.com.mimenix.ui.paper.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class WrapStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

    }
}
