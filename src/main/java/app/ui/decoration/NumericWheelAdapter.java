/*
 * A wheel adapter that lists each integer from minValue to maxValue inclusive. It formats each
 * value with an optional String.format pattern.
 */
package app.ui.decoration;

public class NumericWheelAdapter implements WheelAdapter {


    public int minValue;
    public int maxValue;
    public String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Inclusive count: 1 to 12 gives 12 items; a maxValue below minValue gives zero or a
        // negative count.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaxTextLength() {
        int maxLen = Integer.toString(Math.max(Math.abs(maxValue),
                Math.abs(minValue))).length();
        // Adds one character of room when minValue is under 2; for 0 to 59, the widest value has 2
        // digits, so the result is 3.
        if (minValue < 2) {
            maxLen += 1;
        }

        return maxLen;
    }

    @Override
    public String getItem(int index) {
        String s;
        // An out-of-range index yields null instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            s = format != null ? String.format(format, value) : Integer.toString(value);
            return s;
        }
        return null;
    }
}
