package app.love.web

import android.view.View
import cn.com.mimenix.base.ContainerActivity
import app.help.center.HelpCenterFragment2

internal class OpenSubPageMenuAction(
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        // Only the view's context is used; HelpCenterFragment2 opens inside ContainerActivity.
        ContainerActivity.start(view.context, HelpCenterFragment2::class.java)
    }
}
