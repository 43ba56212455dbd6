/*
 * Called by RefreshListView's LoadMoreWrapper when the layout requests more items.
 */
package app.ui.refresh

interface LoadMoreListener {
    fun onLoadMore()
}
