/*
 * A quantity stepper that keeps its value only as the text of the count TextView. Clicks, setCount
 * and the min setter all end in updateButtonStates, which swaps the add and reduce images between
 * enabled and disabled drawables. After a click, the value read back from the text goes to
 * countChangeListener.
 */
package cn.com.mimenix.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.resource.ResourceIds
import app.util.getDimenPx
import cn.com.mimenix.R

class AddReduceCountView(context: Context, attrs: AttributeSet) :
        ConstraintLayout(context, attrs) {
    /**
     * Blank or non-numeric text reads as 0.
     */
    val count: Int
        get() {
            return (findViewById<TextView>(ResourceIds.tvCount)!!).text.toString().toIntOrNull()
                    ?: 0
        }

    fun updateButtonStates() {
        // At or below min the reduce image is disabled; e.g. with min 1 and count 1 only add stays
        // enabled.
        if (count <= min) {
            findViewById<ImageView>(ResourceIds.ivReduce)!!.setImageResource(R.drawable.ic_shop_product_reduce_unable)
            findViewById<ImageView>(ResourceIds.ivAdd)!!.setImageResource(R.drawable.ic_shop_product_add)
        } else if (count == 99) {
            // The upper check uses the literal 99, not max, and in this branch the reduce image
            // keeps whatever drawable it had.
            findViewById<ImageView>(ResourceIds.ivAdd)!!.setImageResource(R.drawable.ic_shop_product_add_unable)
        } else {
            findViewById<ImageView>(ResourceIds.ivAdd)!!.setImageResource(R.drawable.ic_shop_product_add)
            findViewById<ImageView>(ResourceIds.ivReduce)!!.setImageResource(R.drawable.ic_shop_product_reduce)
        }
    }

    var min: Int = 0
        set(value) {
            field = value
            updateButtonStates()
        }
    var max: Int = 0
    var countChangeListener: OnCountChangeListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_add_reduce_count, this, true)
        this.findViewById<ImageView>(ResourceIds.ivAdd)!!.setOnClickListener {
            // setCount refuses out-of-range values, so at 99 with max 99 the text stays 99 and the
            // listener gets onCountChanged(99, true).
            setCount(count + 1)
            updateButtonStates()
            countChangeListener?.onCountChanged(count, true)
        }
        this.findViewById<ImageView>(ResourceIds.ivReduce)!!.setOnClickListener {
            setCount(count - 1)
            updateButtonStates()
            countChangeListener?.onCountChanged(count, false)
        }
        updateButtonStates()
        this.max = 99
    }

    /**
     * Writes the text only when min <= i <= max, but refreshes the images either way.
     */
    fun setCount(i: Int) {
        if (min <= i && this.max >= i) (this.findViewById<View>(ResourceIds.tvCount) as TextView).text =
                i.toString()
        updateButtonStates()
    }

    fun setCountTextSize(i: Int) {
        (this.findViewById<View>(ResourceIds.tvCount) as TextView).textSize = getDimenPx(i).toFloat()
    }

    interface OnCountChangeListener {
        fun onCountChanged(count: Int, isAdd: Boolean)
    }
}
