/*
 * Serializable withdrawal period record whose toString turns its period number and its start and
 * end timestamps into a display label.
 */
package cn.com.mimenix.bean

import app.util.DateUtils
import java.io.Serializable

/**
    *   DES: 提款信息
    */
    class ZoomOrgDrawBean : Serializable {

        var id:Int = 0
        /**
         * Starts at 1 rather than 0, so the label shows period 1 if none is set.
         */
        var periods:Int = 1
        var startTime: String? = null
        var endTime: String? = null
        var amount:Double = 0.0
        var spend:Double = 0.0
        var balance:Double = 0.0

        /**
         * Reads both timestamps in the pattern yyyy-MM-dd HH:mm:ss. With periods 2, the label
         * takes the start year, then 年2期, then the start and end month-day joined by ~.
         */
        override fun toString(): String {
            val year = DateUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "yyyy", startTime)
            val start = DateUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "MM-dd", startTime)
            val end = DateUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "MM-dd", endTime)
            return year + "年" + periods + "期" + start + "~" + end
        }
    }
