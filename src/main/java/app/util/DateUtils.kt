/*
 * Converts between timestamps, date strings and display text, mostly with Chinese labels.
 * Fixed-pattern formatters are held as shared fields, two of them created lazily and then reused,
 * while most methods build a fresh SimpleDateFormat on each call in the default locale and time
 * zone. The string helpers parse with one pattern and reformat with another through
 * convertDateFormat, and they return the input unchanged when parsing fails. The relative-time
 * methods compare against the current clock, so their output depends on when they are called.
 */
package app.util

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@SuppressLint("SimpleDateFormat")
object DateUtils{

    /**
     * Created lazily by formatDateTime and replaced on every parseDateTime call, so both methods
     * share this one instance.
     */
    var dateTimeFormat: SimpleDateFormat? = null

    /**
     * Created by formatFullDateTime on its first use and kept for later calls.
     */
    var dateTimeWithSecondFormat: SimpleDateFormat? = null

    @JvmStatic
    val monthDayChineseFormat = SimpleDateFormat("MM月dd日")
    @JvmStatic
    val dotSeparatedDateFormat = SimpleDateFormat("yyy-MM-dd")
    @JvmStatic
    val dashSeparatedDateTimeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
    @JvmStatic
    val dashSeparatedMinuteFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    @JvmStatic
    val dashSeparatedTimeFormat = SimpleDateFormat("HH:mm")
    @JvmStatic
    val dashSeparatedDateTimeWithSecondFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    @JvmStatic
    val monthDayTimeFormat = SimpleDateFormat("dd日 HH:mm")

    /**
     * 格式化创建时间（只显示年月日）
     */
    fun formatCreateTimeDate(createTime: String): String {
        return convertDateFormat("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", createTime)
    }

    /**
     * 格式化创建时间（显示年月）
     */
    fun formatCreateTimeYearMonth(createTime: String): String {
        return convertDateFormat("yyyy-MM-dd HH:mm:ss", "yyyy年MM月", createTime)
    }

    /**
     * 格式化创建时间（显示月日时分）
     */
    fun formatCreateTimeShort(createTime: String): String {
        return convertDateFormat("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm", createTime)
    }

    /**
     * 格式化相对时间
     * 小于10分钟：刚刚
     * 10-60分钟：X分钟前
     * 1-8小时：X小时前
     * 8小时-1天：今日/昨日HH:mm
     * 1-7天：X天前
     * 大于7天：MM-dd
     */
    fun formatRelativeTime(createTime: String): String {
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val date = format.parse(createTime)
            // A future createTime gives a negative difference, which matches no threshold below
            // and falls through to the 刚刚 branch.
            val diffMillis = System.currentTimeMillis() - date!!.time

            when {
                // Branches are checked from the largest span down, so each later branch only sees
                // differences below the previous threshold.
                diffMillis >= 7 * 24 * 3600 * 1000L -> {
                    // 大于7天
                    SimpleDateFormat("MM-dd", Locale.getDefault()).format(date)
                }
                // Days are whole hours divided by 24 with truncation, so a 50-hour difference
                // gives 50 / 24 = 2, shown as 2天前.
                diffMillis >= 24 * 3600 * 1000L -> {
                    // 1-7天
                    val hours = diffMillis / 1000 / 3600
                    "${hours / 24}天前"
                }
                hours(diffMillis) >= 8 -> {
                    // 8小时-1天
                    val isToday = isToday(date)
                    // At 8 to 24 hours old the date can only be today or the previous calendar
                    // day, so a day-of-month mismatch is labelled 昨日.
                    if (isToday) {
                        "今日${SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)}"
                    } else {
                        "昨日${SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)}"
                    }
                }
                hours(diffMillis) >= 1 -> {
                    // 1-8小时
                    val hours = hours(diffMillis)
                    "${hours}小时前"
                }
                // Reached only when the difference is under one hour, so the minutes shown here
                // run from 10 to 59.
                minutes(diffMillis) >= 10 -> {
                    // 10-60分钟
                    "${minutes(diffMillis)}分钟前"
                }
                else -> {
                    // 小于10分钟
                    "刚刚"
                }
            }
        } catch (e: Exception) {
            // Any parse failure or other exception hands back the original string unchanged.
            createTime
        }
    }

    /**
     * Integer division truncates, so 599,999 ms gives 9 minutes, which still lands in the 刚刚
     * range.
     */
    private fun minutes(millis: Long): Int {
        return ((millis / (60 * 1000)).toInt())
    }

    private fun hours(millis: Long): Int {
        return ((millis / (60 * 60 * 1000)).toInt())
    }

    private fun isToday(date: Date): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val today = Calendar.getInstance()
        today.time = Date(System.currentTimeMillis())

        // Compares only the day-of-month field in the default time zone; formatRelativeTime calls
        // this only for dates between 8 and 24 hours old.
        return calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 转换日期格式
     */
    fun convertDateFormat(
        sourcePatternString: String,
        destPatternString: String,
        sourceTimeString: String?
    ): String {
        // Null or empty input skips parsing: null becomes an empty string, and an empty string is
        // returned as it is.
        if (!sourceTimeString.isNullOrEmpty()) {
            val sourceFormat = SimpleDateFormat(sourcePatternString)
            val destFormat = SimpleDateFormat(destPatternString)
            var destTimeString: String?
            var parsedDate: Date? = null
            try {
                parsedDate = sourceFormat.parse(sourceTimeString)
            } catch (e: ParseException) {
                e.printStackTrace()
                // A value that does not match the source pattern is handed back as it came,
                // without being reformatted.
                return sourceTimeString
            }
            destTimeString = destFormat.format(parsedDate!!)
            return destTimeString
        }
        return sourceTimeString?: ""
    }

    /**
     * 格式化月日时分（MM-dd HH:mm）
     */
    fun formatMonthDayTime(timeStamp: Long): String {
        val time = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
        val timeString = time.format(Date(timeStamp))
        return timeString
    }

    /**
     * 判断两个时间是否同一天
     */
    fun isSameDay(time1: Long, time2: Long): Boolean {
        val diff = time1 - time2
        val day = diff / (24 * 60 * 60 * 1000) // 相差不足24小时，并且是同一天
        // The day bound is only a quick filter; the dayForWeek comparison decides, because two
        // times under 24 hours apart, such as 23:00 and 01:00 the next day, can fall on different
        // local dates.
        return day < 1 && day > -1 && dayForWeek(time1) == dayForWeek(time2)
    }

    // 计算日期精确到天
    fun dayForWeek(time: Long): Long {
        // Shifts epoch milliseconds by the default zone's offset at that instant, then divides by
        // 86,400,000 to get a local day index; at UTC+8, 16:30 UTC becomes 00:30 local and moves
        // to the next index.
        return (time + TimeZone.getDefault().getOffset(time)) / (1000 * 60 * 60 * 24)
    }

    /**
     * 格式化点分隔日期（yyyy.MM.dd）
     */
    fun formatDotDate(timeStamp: Long): String {
        return formatTimestamp(timeStamp, "yyyy.MM.dd")
    }

    /**
     * 格式化横线分隔日期（yyyy-MM-dd）
     */
    fun formatDashDate(timeStamp: Long): String {
        return formatTimestamp(timeStamp, "yyyy-MM-dd")
    }

    /**
     * 格式化横线分隔日期时间（yyyy-MM-dd HH:mm）
     */
    fun formatDateTime(timeStamp: Long): String {
        if(dateTimeFormat == null){
            dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        }
        // A zero timestamp is treated as unset and shown as -.
        return if (timeStamp == 0L) {
            "-"
        } else {
            dateTimeFormat!!.format(Date(timeStamp))
        }

    }

    /**
     * 格式化分秒（mm:ss）
     */
    fun formatMinuteSecond(timeStamp: Long): String {
        return formatTimestamp(timeStamp, "mm:ss")
    }

    /**
     * 解析日期时间（yyyy-MM-dd HH:mm）
     */
    fun parseDateTime(inputTimeS: String): Long {
        // Replaces the shared formatter on every call, and formatDateTime then reuses that
        // instance.
        dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        // If parsing fails, the exception is only printed and the current time taken at this line
        // is returned.
        var datetime = Date()

        try {
            datetime = dateTimeFormat!!.parse(inputTimeS)
        }catch (e : Exception){
            e.printStackTrace()
        }

        return datetime.time
    }

    /**
     * 格式化中文分秒（mm分ss秒）
     */
    fun formatMinuteSecondChinese(timeStamp: Long): String {
        return formatTimestamp(timeStamp, "mm分ss秒")
    }

    /**
     * 格式化完整日期时间（yyyy-MM-dd HH:mm:ss）
     */
    fun formatFullDateTime(timeStamp: Long): String {
        if(dateTimeWithSecondFormat == null){
            dateTimeWithSecondFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        }
        // As in formatDateTime, zero is shown as - instead of being formatted.
        return if (timeStamp == 0L) {
            "-"
        } else {
            dateTimeWithSecondFormat!!.format(Date(timeStamp))
        }
    }

    /**
     * 格式化年月（yyyy/MM）
     */
    fun formatYearMonthSlash(timeStamp: Long): String {
        return formatTimestamp(timeStamp, "yyyy/MM")
    }

    /**
     * 格式化中文年月（yyyy年MM月）
     */
    fun formatYearMonthChinese(timeStamp: Long): String {
        return formatTimestamp(timeStamp, "yyyy年MM月")
    }

    /**
     * 格式化中文年月日（yyyy年MM月dd日）
     */
    fun formatYearMonthDayChinese(timeStamp: Long): String {
        return formatTimestamp(timeStamp, "yyyy年MM月dd日")
    }

    /**
    1   Time unit: Year
    2   Time unit: Month
    3   Time unit: Day
    4   Time unit: Hour
    5   Time unit: Minute
    */
    fun formatTimeAgo(timeStamp: Long): String {
        // Negative durations, meaning future timestamps, fail every comparison and return 刚刚.
        val duration = Date().time - timeStamp
        var timeUnit = 0
        var timeVal = 0L
        // A year is taken as 12 × 31 = 372 days and a month as 31 days; the L suffix makes the
        // product 32,140,800,000 ms a Long.
        if (duration > 12 * 31 * 24 * 3600 * 1000L) {
            timeUnit = 1
            timeVal = duration/(12 * 31 * 24 * 3600 * 1000L)
        } else if (duration > 31 * 24 * 3600 * 1000L) {
            timeUnit = 2
            timeVal = duration/(31 * 24 * 3600 * 1000L)
        } else if (duration > 1 * 24 * 3600 * 1000L) {
            timeUnit = 3
            timeVal = duration/(1 * 24 * 3600 * 1000L)
        } else if (duration > 1 * 3600 * 1000L) {
            timeUnit = 4
            // Comparisons are strict, so 90 minutes gives 5,400,000 / 3,600,000 = 1, shown as
            // 1小时前.
            timeVal = duration/(1 * 3600 * 1000L)
        } else if (duration > 60 * 1000L) {
            timeUnit = 5
            timeVal = duration/(60 * 1000L)
        } else {
            // A duration of exactly 60,000 ms or less ends here.
            return "刚刚"
        }

        val strBuilder = StringBuilder()
        strBuilder.append(timeVal)
        // timeUnit is always between 1 and 5 at this point, because the else branch above has
        // already returned.
        when (timeUnit) {
            1 -> {
                strBuilder.append("年前")
            }
            2 -> {
                strBuilder.append("个月前")
            }
            3 -> {
                strBuilder.append("天前")
            }
            4 -> {
                strBuilder.append("小时前")
            }
            5 -> {
                strBuilder.append("分钟前")
            }
        }

        return strBuilder.toString()
    }

    /**
     * Builds a new formatter on each call in the default locale and time zone; several of the
     * timestamp helpers above route through here.
     */
    fun formatTimestamp(timeStamp: Long, pattern: String): String {
        val time = SimpleDateFormat(pattern, Locale.getDefault())
        val timeString = time.format(Date(timeStamp))
        return timeString
    }

    /** The coupon callers pass a timestamp here (validity bounds): yyyy.MM.dd */
    fun formatCreateTimeShort(timeStamp: Long): String = formatDotDate(timeStamp)
}
