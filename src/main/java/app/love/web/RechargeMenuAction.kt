/*
 * Zero-argument action that opens RechargeFragment inside ContainerActivity, using the context of
 * the view it holds.
 */
package app.love.web

import android.view.View
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.ui.mine.pages.RechargeFragment

internal class RechargeMenuAction(
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        ContainerActivity.start(view.context, RechargeFragment::class.java)
    }
}
