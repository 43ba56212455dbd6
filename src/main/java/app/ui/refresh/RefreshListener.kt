/*
 * Called by RefreshListView's RefreshWrapper when the layout triggers a refresh.
 */
package app.ui.refresh

interface RefreshListener {
    fun onRefresh()
}
