/*
 * Click handler whose only action is to dismiss the dialog it holds; the dialog is the only
 * constructor argument it keeps as a property.
 */
package cn.com.mimenix.base

import android.content.Context
import android.view.View

import androidx.appcompat.app.AlertDialog

class DismissClickListener<T : Any>(content: CharSequence, context: Context, adapter: BaseRecyclerViewAdapter<*>,
                                    data: List<T>, listener: DialogManager.ChoiceItemListener, private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        this.dialog.dismiss()
    }
}
