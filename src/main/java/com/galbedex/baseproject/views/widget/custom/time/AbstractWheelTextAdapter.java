/*
 * Base adapter for TimeWheelView that turns each index into a centred TextView. Subclasses supply
 * only getItemText and getItemsCount. Views passed back in are reused when they are TextViews.
 * Observer registration is kept in a shared DataSetObservable.
 */
package com.galbedex.baseproject.views.widget.custom.time;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.baseproject.views.widget.custom.time.adapter.WheelViewAdapter;

/**
 * 以文字为条目的滚轮适配器
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /**
     * Holds the observers added and removed through the two methods at the end of this class.
     */
    private final DataSetObservable observable = new DataSetObservable();

    /**
     * Called only with 0 <= index < getItemsCount(), because getItem checks the range first.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView. Otherwise a new styled one is
        // created, so any other view type is thrown away.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView(parent);
        // An index outside the range gives blank text instead of reaching getItemText. This means
        // subclasses need no bounds checks.
        textView.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView(parent);
        textView.setText("");
        return textView;
    }

    /**
     * New views are centred, 16sp and dark grey. A reused convertView keeps whatever styling it
     * already has.
     */
    private TextView createTextView(ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(0xFF333333);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
