/*
 * Click listener that opens JoinCommunityFragment inside ContainerActivity from the clicked view's
 * context; a null view throws.
 */
package app.love.web

import android.view.View
import cn.com.mimenix.base.ContainerActivity
import app.help.center.JoinCommunityFragment

internal object OpenSubPageClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ContainerActivity.start(v!!.context, JoinCommunityFragment::class.java)
    }
}
