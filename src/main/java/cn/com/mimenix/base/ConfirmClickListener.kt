/*
 * On click, stores the agreement flag through AppCache, dismisses the dialog, then calls
 * onConfirm, so the flag is already set when the callback runs.
 */
package cn.com.mimenix.base

import android.view.View

import androidx.appcompat.app.AlertDialog

import app.cache.AppCache

class ConfirmClickListener(private val dialog: AlertDialog, private val callback: DialogManager.DialogClickListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        AppCache.setAgreeDonateExplain(true)
        dialog.dismiss()
        callback.onConfirm()
    }
}
