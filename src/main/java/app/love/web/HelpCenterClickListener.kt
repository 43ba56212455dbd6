/*
 * Click listener that opens HelpCenterFragment inside ContainerActivity from the clicked view's
 * context; a null view throws.
 */
package app.love.web

import android.view.View
import cn.com.mimenix.base.ContainerActivity
import cn.com.mimenix.ui.mine.pages.HelpCenterFragment

internal object HelpCenterClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ContainerActivity.start(v!!.context, HelpCenterFragment::class.java)
    }
}
