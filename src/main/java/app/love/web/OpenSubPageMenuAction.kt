package app.love.web

import android.view.View
import cn.com.mimenix.base.ContainerActivity
import app.help.center.JoinCommunityFragment

internal class OpenSubPageMenuAction(
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        // Only the view's context is used; JoinCommunityFragment opens inside ContainerActivity.
        ContainerActivity.start(view.context, JoinCommunityFragment::class.java)
    }
}
