/*
 * Holds a dialog-dismiss entry point whose body is empty, so calls have no effect.
 */
package app.base

import cn.com.mimenix.base.DialogManager

object DialogHelper {
    fun onDialogDismiss(
        clickCallback: DialogManager.CommonDialogFragment.ButtonListener,
    ) {
    }
}
