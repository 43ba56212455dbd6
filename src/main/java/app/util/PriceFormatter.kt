/*
 * Formats a numeric string with grouping separators, choosing the decimal pattern from how the
 * input itself is written.
 */
package app.util

import java.text.DecimalFormat

object PriceFormatter {

    fun formatDecimal(amount: String): String {
        val decimalFormat = when {
            amount.indexOf(".") > 0 -> {
                // With an English locale, "12." keeps its trailing dot as "12.", "1234.5" gives
                // "1,234.50", and input with no dot or a leading dot uses the integer pattern.
                if (amount.length - amount.indexOf(".") - 1 == 0) {
                    DecimalFormat("###,##0.")
                } else {
                    DecimalFormat("###,##0.00")
                }
            }
            else -> DecimalFormat("###,##0")
        }

        // Input that cannot be parsed is formatted as zero.
        val number = try {
            amount.toDouble()
        } catch (e: Exception) {
            0.0
        }

        return decimalFormat.format(number)
    }
}
