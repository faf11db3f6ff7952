/*
 * Wheel adapter for hours minValue..maxValue inclusive. Each label is one of the supplied names
 * with "时" added, followed by the two-digit hour.
 */
package com.galbedex.baseproject.views.widget.custom.time;

/**
 * 小时滚轮，每一时前面显示所属时辰，如"子时 00"。h点属第round(h/2)个时辰，23点属子时
 */
public class HourWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String[] branchNames;

    public HourWheelAdapter(int minValue, int maxValue, String[] branchNames) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.branchNames = branchNames;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int hour = minValue + index;
        // Math.round rounds halves up, and the modulo wraps the result. With 12 names: hour 0 ->
        // 0, hour 1 -> round(0.5)=1, hour 8 -> 4, hour 23 -> round(11.5)=12 -> 0. So 23 shares the
        // first name with hour 0.
        String branch = branchNames[Math.round(hour / 2f) % branchNames.length].trim();
        // For example, hour 8 gives the fifth name followed by "时 08".
        return branch + "时 " + String.format("%02d", hour);
    }

    @Override
    public int getItemsCount() {
        // The count is inclusive of both ends: 0..23 gives 24 items.
        return maxValue - minValue + 1;
    }
}
