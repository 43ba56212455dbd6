package cn.com.mimenix.ui.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view of the video list rows and the organisation search rows: text longer than maxLines
 * (measured at the width given by initWidth) is cut with an ellipsis and an icon; a tap shows it
 * whole with the other icon, and a second tap folds it again.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private var contentWidth = 0
    private var foldedLines = Int.MAX_VALUE
    private var originalText: CharSequence = ""
    private var expanded = false
    private var ellipsizeColor = 0
    private var ellipsizeIcon = 0
    private var expandColor = 0
    private var expandIcon = 0

    fun initWidth(width: Int) { contentWidth = width }

    override fun setMaxLines(maxLines: Int) {
        foldedLines = maxLines
        super.setMaxLines(maxLines)
    }

    fun setOriginalText(text: CharSequence?) {
        originalText = text ?: ""
        expanded = false
        render()
    }

    /** Colour of the "展开" label and icon shown while folded. */
    fun setEllipsizeColorStyle(color: Int, iconRes: Int) {
        ellipsizeColor = color
        ellipsizeIcon = iconRes
        render()
    }

    /** Colour of the "收起" label and icon shown while expanded. */
    fun setExpandColorStyle(color: Int, iconRes: Int) {
        expandColor = color
        expandIcon = iconRes
        render()
    }

    private fun render() {
        val width = if (contentWidth > 0) contentWidth else Int.MAX_VALUE / 2
        val lines = StaticLayout.Builder.obtain(originalText, 0, originalText.length, paint, width).build().lineCount
        if (lines <= foldedLines) {
            super.setMaxLines(Int.MAX_VALUE)
            text = originalText
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            setOnClickListener(null)
            return
        }
        val label = if (expanded) "收起" else "展开"
        val shown = SpannableStringBuilder(originalText).append(" ")
        shown.append(label, ForegroundColorSpan(if (expanded) expandColor else ellipsizeColor), 0)
        if (expanded) {
            super.setMaxLines(Int.MAX_VALUE)
            ellipsize = null
            text = shown
        } else {
            super.setMaxLines(foldedLines)
            ellipsize = TextUtils.TruncateAt.END
            text = originalText
        }
        setCompoundDrawablesWithIntrinsicBounds(0, 0, if (expanded) expandIcon else ellipsizeIcon, 0)
        setOnClickListener {
            expanded = !expanded
            render()
        }
    }
}
