package cn.com.mimenix.ui.paper.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class WrapStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {

    override fun e(recycler: RecyclerView.v, state: RecyclerView.a0) {
        try {
            super.e(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // An IndexOutOfBoundsException from the superclass call is printed and swallowed, so
            // this pass returns instead of crashing.
            e.printStackTrace()
        }

    }
}
