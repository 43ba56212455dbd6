/*
 * Zero-argument action that opens FeedbackFragment inside ContainerActivity, using the context of
 * the view given at construction.
 */
package app.love.web

import android.view.View
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.ui.mine.pages.FeedbackFragment

internal class FeedbackMenuAction(
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        ContainerActivity.start(view.context, FeedbackFragment::class.java)
    }
}
