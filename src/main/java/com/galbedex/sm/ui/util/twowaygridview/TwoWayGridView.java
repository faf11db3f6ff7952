/*
 * Places child i at column i % numColumns and row i / numColumns. onMeasure fixes the column
 * width, the row height and the content width, and onLayout places the cells and clamps the
 * sideways scroll to that content. Every touch is taken from the children: a sideways drag past
 * the touch slop scrolls, and a release without a drag hit-tests the cells and reports the one
 * under the finger.
 */
package com.galbedex.sm.ui.util.twowaygridview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Grid of numColumns columns whose rows are rowHeight high. With stretch mode 0 each column is as
 * wide as its widest cell and a grid wider than the view scrolls sideways; otherwise the columns
 * share the width. A tap on a cell goes to the item click listener.
 */
public class TwoWayGridView extends TwoWayAbsListView {
    /**
     * Any other stretch mode, including the default 2, splits the measured width evenly between
     * the columns.
     */
    public static final int NO_STRETCH = 0;
    private int numColumns = 1;
    /**
     * A value of 0 or less lets each row take the height of the tallest child.
     */
    private int rowHeight = 0;
    private int stretchMode = 2;
    private int columnWidth;
    /**
     * Set by onMeasure and read by clampScroll; it holds only the width of the columns in use.
     */
    private int contentWidth;
    private float downX;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;

    public TwoWayGridView(Context context) {
        this(context, null);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = Math.max(1, numColumns);
        requestLayout();
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        requestLayout();
    }

    public void setStretchMode(int stretchMode) {
        this.stretchMode = stretchMode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A positive rowHeight measures children exactly to it; otherwise they report their
        // natural height.
        int rowSpec = MeasureSpec.makeMeasureSpec(rowHeight, rowHeight > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
        int widest = 0;
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), rowSpec);
            widest = Math.max(widest, child.getMeasuredWidth());
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // With a width of 300 and 3 columns, stretched columns are 100 each; with no stretch and a
        // widest cell of 150, the columns are 150 and the grid is 450 wide.
        columnWidth = stretchMode == NO_STRETCH ? widest : width / numColumns;
        int rowH = rowHeight > 0 ? rowHeight : tallest;
        // A second pass forces every cell to the same size, so onLayout can take any child's
        // measured height as the row height.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rowH, MeasureSpec.EXACTLY));
        }
        // Rounds up: 7 children in 3 columns make 3 rows.
        int rows = (getChildCount() + numColumns - 1) / numColumns;
        // Only the columns in use count: 2 children in 3 columns of 100 give 200, and no children
        // still count as one column.
        contentWidth = columnWidth * Math.min(numColumns, Math.max(1, getChildCount()));
        setMeasuredDimension(width, resolveSize(rows * rowH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % numColumns) * columnWidth;
            int top = getPaddingTop() + (i / numColumns) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // Clamping again after layout pulls the scroll back if the content or the view has
        // narrowed.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    private int clampScroll(int x) {
        // The limit is content plus horizontal padding minus the view width: 450 of content in a
        // 300-wide view with no padding scrolls from 0 to 150. When the content fits, the limit is
        // negative and the outer max makes it 0.
        return Math.max(0, Math.min(x, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // Taking the down event means the children never see touches, so taps are found by
        // hit-testing in onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once set, dragging lasts until the next down; the parent is asked to stop
                // intercepting so it leaves the sideways drag to this view.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger 10 px left adds 10 px to the scroll, clamped to the
                    // content.
                    scrollTo(clampScroll(getScrollX() + (int) (lastX - ev.getX())), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Adding the scroll offset brings the touch point into the same coordinates as
                    // the laid-out cell rectangles.
                    int x = (int) ev.getX() + getScrollX();
                    int y = (int) ev.getY() + getScrollY();
                    Rect frame = new Rect();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        child.getHitRect(frame);
                        if (frame.contains(x, y)) {
                            // The first cell containing the point is reported; a tap in an empty
                            // part of the last row reports nothing.
                            performItemClick(child, i, getAdapter().getItemId(i));
                            break;
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
