/*
 * An edit text whose right compound drawable acts as a clear button. init takes that drawable and
 * hides it, and the focus listener and text watcher show it only while the field is focused and
 * not empty. Releasing a touch over the drawable empties the text.
 */
package cn.com.mimenix.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

class CleanableEditText : AppCompatEditText {
    private var clearDrawable: Drawable? = null
    private var focused = false

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // The drawable sits between width minus totalPaddingRight and width minus
            // paddingRight. For example, width 500, paddingRight 20 and totalPaddingRight 80 give
            // 420 < x < 480. The event is still passed on to the superclass.
            if ((width - totalPaddingRight < event.x) && (event.x < width - paddingRight)) {
                setText("")
            }
        }

        return super.onTouchEvent(event)
    }

    fun setClearDrawableVisible(visible: Boolean) {
        val right = if (visible) clearDrawable else null
        // Slots 0, 1 and 3 are passed back unchanged, so only the right drawable is swapped.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3])
    }

    fun setText(text: String) {
        setText(text, TextView.BufferType.NORMAL)
        setClearDrawableVisible(false)
    }

    fun init() {
        // This has to run before the first hide, because after that slot 2 no longer holds the
        // drawable.
        clearDrawable = compoundDrawables[2]
        onFocusChangeListener = FocusListener()
        addTextChangedListener(ClearTextWatcher())
        setClearDrawableVisible(false)
    }

    inner class ClearTextWatcher : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            setClearDrawableVisible(focused && text!!.toString().isNotEmpty())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            setClearDrawableVisible(focused && text!!.toString().isNotEmpty())


        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            setClearDrawableVisible(focused && text!!.toString().isNotEmpty())
        }

    }

    inner class FocusListener : OnFocusChangeListener {

        override fun onFocusChange(v: View, hasFocus: Boolean) {
            focused = hasFocus
            if (focused) {
                setClearDrawableVisible(text!!.toString().length >= 1)
            } else {
                setClearDrawableVisible(false)
            }

        }

    }
}
