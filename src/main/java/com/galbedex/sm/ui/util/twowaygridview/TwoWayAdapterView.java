/*
 * An adapter-backed view group that leaves holding the adapter to subclasses and keeps one item
 * click listener, which performItemClick calls with this view as the parent.
 */
package com.galbedex.sm.ui.util.twowaygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the two-way grid: an adapter-backed view group that reports taps on its cells.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends ViewGroup {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Returning false when no listener is set lets the caller tell whether the tap was handled.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
