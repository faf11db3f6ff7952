/*
 * Keeps the children in step with a ListAdapter. setAdapter moves the data observer to the new
 * adapter, drops every child and fills again, and each change or invalidation the adapter reports
 * fills again too. Filling asks the adapter for each position's view, offering the child already
 * at that index as the convert view, and then trims any extra children.
 */
package com.galbedex.sm.ui.util.twowaygridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * List base of the two-way grid: keeps one child per adapter item and rebuilds them when the
 * adapter's data changes, handing the old child back as the convert view.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Change and invalidation are handled alike: both rebuild the children from the adapter's
     * current count.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first keeps changes in the old adapter from refilling this view after the
        // swap.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Clearing first means no child built by the old adapter is offered to the new one as a
        // convert view.
        removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillChildren();
    }

    private void fillChildren() {
        // A null adapter gives a count of 0, so the loop is skipped and the trim below removes
        // every child.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old, this);
            // A recycled view that comes back as the same object stays in place; otherwise the new
            // view takes index i. With 3 children and a count of 5, positions 3 and 4 get a null
            // convert view and are appended.
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                ViewGroup.LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, i, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        // addViewInLayout is called with its layout request held back, so one request here covers
        // all the added views.
        requestLayout();
        invalidate();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
