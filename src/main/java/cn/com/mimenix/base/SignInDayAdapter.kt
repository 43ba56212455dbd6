/*
 * Renders one cell per day number in a sign-in strip and compares each day with signedDay to
 * choose one of three looks. The day equal to signedDay is today's signed cell, shown in white on
 * a solid background. Earlier days get a faded background, a yellow check and the signed label in
 * the main colour. Later days get the faded background, a bean icon and the reward amount in
 * black.
 */
package cn.com.mimenix.base

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.mimenix.R

import com.chad.library.adapter.base.BaseViewHolder

import androidx.appcompat.app.AlertDialog

import app.resource.ResourceIds
import app.util.span.SpanTextBuilder
import app.util.getColor

class SignInDayAdapter(layoutResId: Int, private val signedDay: Int, context: Context, dialog: AlertDialog) : BaseRecyclerViewAdapter<Int>(layoutResId) {
    override fun convert(helper: BaseViewHolder, integer: Int?) {
        helper.itemView.apply {
            // The current day's label is replaced with the fixed today text instead of its number.
            if (integer == signedDay) {
                findViewById<View>(ResourceIds.viewBg)!!.setBackgroundResource(R.drawable.shape_bg_solid_fac109_r7)
                findViewById<TextView>(ResourceIds.tvBeans)!!.text = SpanTextBuilder().apply { append("已签", textColor = getColor(R.color.white)) }.build()
                findViewById<TextView>(ResourceIds.tvBeans)!!.setTextColor(getColor(R.color.white))
                findViewById<TextView>(ResourceIds.tvDays)!!.text = "今天"
                findViewById<ImageView>(ResourceIds.ivImage)!!.setImageResource(R.drawable.ic_sign_check_white)
            } else {
                findViewById<TextView>(ResourceIds.tvDays)!!.text = "${integer}天"
                findViewById<View>(ResourceIds.viewBg)!!.setBackgroundResource(R.drawable.shape_bg_solid_fac109_10percent_r7)
                // Only days before signedDay count as already signed; for example, with signedDay
                // 4, days 1 to 3 get the yellow check and day 5 shows a reward.
                if (integer!! < signedDay) {
                    findViewById<TextView>(ResourceIds.tvBeans)!!.text = SpanTextBuilder().apply { append("已签", textColor = getColor(R.color.colorMain)) }.build()
                    findViewById<ImageView>(ResourceIds.ivImage)!!.setImageResource(R.drawable.ic_sign_check_yellow)
                } else {
                    findViewById<ImageView>(ResourceIds.ivImage)!!.setImageResource(R.drawable.ic_bean_donate_rank)
                    // the shown reward is capped at 7
                    findViewById<TextView>(ResourceIds.tvBeans)!!.text = SpanTextBuilder().apply {
                        // For example, day 3 shows +3 and day 9 shows +7.
                        append("+${if (integer < 7) integer else 7}", textColor = getColor(R.color.colorBlack))
                    }.build()
                }
            }
        }
    }
}
