/*
 * Each append notes the range its content takes and sets only the requested spans over exactly
 * that range. SPAN_EXCLUSIVE_EXCLUSIVE keeps later text out of an earlier segment's styles.
 * build() returns the same builder, not a copy, so later appends still change the returned text.
 */
package app.util.span

import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/**
 * Builds styled text segment by segment: each append adds content with its own colour
 * (@ColorInt), size (dp), weight and alignment.
 */
class SpanTextBuilder {
    private val builder = SpannableStringBuilder()

    fun append(content: CharSequence, textColor: Int? = null, textSize: Int? = null, isBold: Boolean = false, alignment: Layout.Alignment? = null): SpanTextBuilder {
        // Empty content gives start equal to end, so any span set covers no characters.
        val start = builder.length
        builder.append(content)
        val end = builder.length
        textColor?.let { builder.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        // The true flag reads the size as dp, so 14 gives 14 dp text.
        textSize?.let { builder.setSpan(AbsoluteSizeSpan(it, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        if (isBold) builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        alignment?.let { builder.setSpan(AlignmentSpan.Standard(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return this
    }

    fun build(): SpannableStringBuilder = builder
}
