/*
 * Zero-argument action that opens HelpCenterFragment in ContainerActivity from the held view's
 * context, mirroring HelpCenterClickListener as a function type.
 */
package app.love.web

import android.view.View
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.ui.mine.pages.HelpCenterFragment

internal class HelpCenterMenuAction(
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        ContainerActivity.start(view.context, HelpCenterFragment::class.java)
    }
}
