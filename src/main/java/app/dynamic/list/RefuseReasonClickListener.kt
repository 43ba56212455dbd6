/*
 * Shows a dialog with the item's refuseReason that can only be closed with its single "知道了"
 * button.
 */
package app.dynamic.list

import android.view.View
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.bean.DynamicListBean
import app.ui.tabs.ViewHolder

class RefuseReasonClickListener(private val itemView: View,private val adapter: DynamicListAdapter,private val holder : ViewHolder,private val bean : DynamicListBean) : View.OnClickListener{
    override fun onClick(p0: View?) {
        with(itemView) {
            // With cancelable and showCancel both false, back and outside taps do not close the
            // dialog.
            DialogManager.showContextDialogWithOk(context, "拒绝原因", bean.refuseReason.toString(), okText = "知道了", okClick = {}, cancelable = false, showCancel = false)
        }
    }

}
