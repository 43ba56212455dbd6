package app.util.args

import androidx.lifecycle.LifecycleOwner
import app.util.logDebug

/**
 * Built by an Activity or Fragment as it starts (onCreate / onAttach): logs which screen that is.
 */
class FragmentTracker(owner: LifecycleOwner) {
    init {
        logDebug(owner.javaClass.name, "FragmentTracker")
    }
}
