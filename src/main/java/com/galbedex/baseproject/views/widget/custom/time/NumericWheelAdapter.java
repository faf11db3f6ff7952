/*
 * Wheel adapter for consecutive integers, where the item index is the offset from minValue.
 */
package com.galbedex.baseproject.views.widget.custom.time;

/**
 * min到max(含)的整数，可给出String.format格式如"%02d"
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = minValue + index;
        // Example: with min 1, index 4 and format "%02d" the label is "05". With no format the
        // same value shows as "5".
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        // The count includes both ends, so 0..59 gives 60 items and 1..12 gives 12.
        return maxValue - minValue + 1;
    }
}
