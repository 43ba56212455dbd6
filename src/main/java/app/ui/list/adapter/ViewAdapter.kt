/*
 * Supplies a list's item count, its items by position, and views to create and bind.
 */
package app.ui.list.adapter

import android.view.View

interface ViewAdapter<T> {

    val count: Int
    fun getItem(position: Int): T
    fun makeView(): View
    fun bindView(view: View, position: Int)

}
