package cn.com.mimenix.ui.home

/**
 * A home page that sets up the status bar when HomeActivity selects it.
 */
interface StatusBarRefreshInterface {
    fun initStatusBar()
}

/**
 * The home page with a transparent status bar (page 3): told when HomeActivity selects it.
 */
interface StatusBarTransparentRefreshInterface {
    fun onCancel()
}
