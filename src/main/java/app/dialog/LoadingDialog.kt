/*
 * Shows a modal loading dialog with a fixed message, its content row sized to 80% of the screen
 * width.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.util.DisplayUtil
import cn.com.mimenix.R

class LoadingDialog(private val ctx: Context, private val text: String) : Dialog(ctx, R.style.loadDialog) {
    private var messageView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_loading)

        val widthLineLayout = findViewById<LinearLayout>(R.id.loading_width_layout)!!
        messageView = findViewById(R.id.message)
        // The message is set only here, and no member changes it later.
        messageView?.text = text

        val layoutParams = widthLineLayout.layoutParams as LinearLayout.LayoutParams
        val width = DisplayUtil.instance.getScreenWidth(ctx)
        // For example, a 1080-pixel-wide screen gives 1080 * 0.8 = 864 pixels; toInt drops any
        // fraction.
        layoutParams.width = (width * 0.8).toInt()
        widthLineLayout.layoutParams = layoutParams
    }
}
