/*
 * Wheel adapter that shows the entries of a fixed string array in order.
 */
package com.galbedex.baseproject.views.widget.custom.time;

/**
 * 文字数组的滚轮适配器
 */
public class TextWheelAdapter extends AbstractWheelTextAdapter {

    private final String[] items;

    public TextWheelAdapter(String[] items) {
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // The index is already range-checked by getItem in the base class, so it always falls
        // inside items.
        return items[index];
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
