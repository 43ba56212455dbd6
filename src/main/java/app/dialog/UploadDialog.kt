/*
 * Shows an upload dialog with a fixed message, a percent label and a ProgressWheel; setProgress
 * updates the label and the wheel together.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import cn.com.mimenix.R
import cn.com.mimenix.ui.widget.ProgressWheel

class UploadDialog(context: Context, private val text: String) : Dialog(context, R.style.UploadDialog) {
    private var messageView: TextView? = null
    private var progressText: TextView? = null
    private var progressWheel: ProgressWheel? = null

    /**
     * The views are null until onCreate, so calls made before the dialog is first shown are
     * dropped. A value of 45 shows as "45%" and goes to the wheel unchanged, with no clamping.
     */
    fun setProgress(int: Int) {
        progressText?.text = "${int}%"
        progressWheel?.setProgress(int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_uploading)
        messageView = findViewById(R.id.message)
        progressText = findViewById(R.id.tvProgress)
        progressWheel = findViewById(R.id.progressBar)

        messageView?.text = text
    }
}
