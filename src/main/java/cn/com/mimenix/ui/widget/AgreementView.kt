/*
 * A login agreement row made of a checkable tag, whose check state isAgreed reports, and two
 * tappable agreement texts that run agreeClick and agreeSecondClick. Each text property's setter
 * writes straight into its child view.
 */
package cn.com.mimenix.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.resource.ResourceIds
import cn.com.mimenix.R

class AgreementView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Kotlin initializers assign the backing field without calling the setter, so the defaults of
     * this and the text properties reach the views only once they are assigned.
     */
    var checkDrawable = R.drawable.selector_login_checkbox
        set(value) {
            field = value
            findViewById<CheckedTextView>(ResourceIds.tvAgreementTag)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(field, 0, 0, 0)
        }
    var readTag: CharSequence = "我已阅读并同意"
        set(value) {
            field = value
            findViewById<CheckedTextView>(ResourceIds.tvAgreementTag)!!.text = value
        }

    var agreement: CharSequence = "DEMOSHOP服务协议"
        set(value) {
            field = value
            findViewById<TextView>(ResourceIds.tvAgreement)!!.text = value
        }

    var privacyAgreement: CharSequence = ""
        set(value) {
            field = value
            findViewById<TextView>(ResourceIds.tvPrivacyAgreement)!!.text = value
        }

    /**
     * Read at click time, so reassigning these later takes effect; the defaults do nothing.
     */
    var agreeClick: () -> Unit = {}
    var agreeSecondClick: () -> Unit = {}

    fun isAgreed(): Boolean {
        return findViewById<CheckedTextView>(ResourceIds.tvAgreementTag)!!.isChecked
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_login_agreement, this, true)
        // Each tap flips the checked state that isAgreed returns.
        findViewById<CheckedTextView>(ResourceIds.tvAgreementTag)!!.setOnClickListener { findViewById<CheckedTextView>(ResourceIds.tvAgreementTag)!!.toggle() }
        findViewById<TextView>(ResourceIds.tvAgreement)!!.setOnClickListener { agreeClick() }
        findViewById<TextView>(ResourceIds.tvPrivacyAgreement)!!.setOnClickListener { agreeSecondClick() }
    }

    fun setRead(state: Boolean) {}

    var textSize = 18
        set(value) {
            field = value
            // Applied in scaled pixels to the tag and the first agreement text only.
            findViewById<CheckedTextView>(ResourceIds.tvAgreementTag)!!.textSize = value.toFloat()
            findViewById<TextView>(ResourceIds.tvAgreement)!!.textSize = value.toFloat()
        }
}
