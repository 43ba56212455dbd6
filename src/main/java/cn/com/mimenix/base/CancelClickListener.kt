/*
 * Click handler that dismisses the given dialog first, then reports the cancel through the
 * callback's onCancel.
 */
package cn.com.mimenix.base

import android.view.View

import androidx.appcompat.app.AlertDialog

class CancelClickListener(private val dialog: AlertDialog, private val callback: DialogManager.DialogClickListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        callback.onCancel()
    }
}
