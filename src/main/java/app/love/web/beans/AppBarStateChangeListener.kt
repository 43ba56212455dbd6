/*
 * Declares an abstract app bar offset listener with an EXPANDED, COLLAPSED or IDLE state enum.
 */
package app.love.web.beans

import com.google.android.material.appbar.AppBarLayout

abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    init {
        val state = State.IDLE
    }

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

}
