/*
 * Builds and shows a date dialog as soon as it is constructed, with year, month and optional day
 * wheels, and hands the chosen date to the listener when OK is pressed. The year wheel covers the
 * current year and the 100 years before it, so its index is 100 minus the number of years back.
 * The class listens to its own wheels. Each change recomputes the day range in onChanged and
 * refreshes selectedDate, which OK reads.
 */
package app.address

import android.content.Context
import android.view.LayoutInflater
import app.ui.decoration.NumericWheelAdapter
import app.ui.decoration.OnWheelChangedListener
import app.util.getDimenPx
import app.util.makeGone
import app.util.makeVisible
import cn.com.mimenix.R
import cn.com.mimenix.base.DialogManager
import cn.com.mimenix.ui.widget.wheel.WheelView
import androidx.fragment.app.DialogFragment
import kotlinx.android.synthetic.main.dialog_select_date.view.*
import java.util.Calendar

/**
 * 日期选择工具
 */

class DateWheelPicker(private val cxt: Context,
                      private val onListener: DateSelectListener,
                      date: String? = null,
                      private val yearMonthOnly: Boolean = false) : OnWheelChangedListener {

    interface DateSelectListener {
        fun onDateSelected(date: String)
    }

    private val dialogView = LayoutInflater.from(cxt).inflate(R.layout.dialog_select_date, null)

    /**
     * Text form is year/month or year/month/day, with month and day not zero-padded; it is
     * refreshed after init and after every wheel change.
     */
    private var selectedDate = ""

    init {
        val wheelViewTextSize = getDimenPx(18)
        dialogView.year.setTextSize(wheelViewTextSize)
        dialogView.year.setLabel("年")
        dialogView.month.setTextSize(wheelViewTextSize)
        dialogView.month.setLabel("月")
        dialogView.day.setTextSize(wheelViewTextSize)
        dialogView.day.setLabel("日")
        val actualMaximum: Int
        val curYear: Int
        with(Calendar.getInstance()) {
            curYear = get(Calendar.YEAR)
            val curMonth = get(Calendar.MONTH)

            val curDay = get(Calendar.DAY_OF_MONTH)
            dialogView.year.adapter = NumericWheelAdapter(curYear - 100, curYear)
            // Index 100 is the last item, the current year.
            dialogView.year.currentItem = 100
            dialogView.year.addChangingListener(this@DateWheelPicker)
            dialogView.month.adapter = NumericWheelAdapter(1, 12, "%02d")
            dialogView.month.currentItem = curMonth
            dialogView.month.addChangingListener(this@DateWheelPicker)
            if (!yearMonthOnly) {
                dialogView.day.makeVisible()
                // The initial day range comes from the current month.
                actualMaximum = getActualMaximum(Calendar.DAY_OF_MONTH)
                dialogView.day.adapter = NumericWheelAdapter(1, actualMaximum, "%02d")
                dialogView.day.addChangingListener(this@DateWheelPicker)
                dialogView.day.currentItem = curDay - 1
            } else {
                dialogView.day.makeGone()
            }
        }
        if (date != null) {
            try {
                val dates = date.split("/")
                // Example: a year five back gives index 95, month 3 gives item 2 and day 7 gives
                // item 6. A parse failure after the year is set leaves that year applied.
                dialogView.year.currentItem = 100 - (curYear - dates[0].toInt())
                dialogView.month.currentItem = dates[1].toInt() - 1
                if (dates.size > 2) {
                    dialogView.day.currentItem = dates[2].toInt() - 1
                }
            } catch (e: Exception) {
                // an unreadable date keeps the default selection
            }
        }

        updateSelectedDate()

        // OK passes the latest selectedDate; the confirm callback does nothing.
        DialogManager.showContextDialog(cxt, "请选择日期", view = dialogView,
                okClick = { onListener.onDateSelected(selectedDate) },
                listener = object : DialogManager.Listeners.ButtonListener {
                    override fun onConfirm(dialog: DialogFragment) {
                    }
                }
        )
    }

    override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
        val calendar = Calendar.getInstance()
        // Setting day 1 keeps the lenient Calendar from rolling over: on the 31st, switching to
        // February would otherwise land in March and report 31 days.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val year = calendar.get(Calendar.YEAR)
        calendar.set(Calendar.YEAR, year - (100 - dialogView.year.currentItem))
        calendar.set(Calendar.MONTH, dialogView.month.currentItem)
        if (!yearMonthOnly) {
            val actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            val currentDay = dialogView.day.currentItem
            dialogView.day.adapter = NumericWheelAdapter(1, actualMaximum, "%02d")
            // Clamps the day: index 30, the 31st, becomes 27 when the month has 28 days.
            if (currentDay > actualMaximum - 1) {
                dialogView.day.currentItem = actualMaximum - 1
            }
        }
        updateSelectedDate()
    }

    private fun updateSelectedDate() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        calendar.set(Calendar.YEAR, year - (100 - dialogView.year.currentItem))
        calendar.set(Calendar.MONTH, dialogView.month.currentItem)
        // Month and day come from the wheel indices plus one, not from the calendar; for example,
        // items 2 and 6 give "/3/7".
        selectedDate = if (!yearMonthOnly) {
            "${calendar[Calendar.YEAR]}/${dialogView.month.currentItem + 1}/" +
                    "${dialogView.day.currentItem + 1}"
        } else {
            "${calendar[Calendar.YEAR]}/${dialogView.month.currentItem + 1}"
        }
    }

}
