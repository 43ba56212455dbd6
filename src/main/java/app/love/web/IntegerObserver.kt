/*
 * Observer of Int values; on each change it only checks for null and returns.
 */
package app.love.web

import androidx.lifecycle.Observer

internal object IntegerObserver : Observer<Int> {
    override fun onChanged(value: Int?) {
        if (value == null) return
    }
}
