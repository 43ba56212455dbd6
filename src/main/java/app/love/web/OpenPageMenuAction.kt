/*
 * Zero-argument action that opens LoveFragment inside ContainerActivity using the context of the
 * view passed at construction.
 */
package app.love.web

import android.view.View
import cn.com.mimenix.base.ContainerActivity
import app.ui.love.LoveFragment

internal class OpenPageMenuAction(
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        ContainerActivity.start(view.context, LoveFragment::class.java)
    }
}
