/*
 * A vertical picker view that draws up to seven adapter item views around a centre slot. It moves
 * by a fractional scrollOffset. Touch events go through a GestureDetector. Drags call doScroll
 * directly, while flings and snap-back run through a Scroller that computeScroll drains into
 * doScroll. doScroll changes currentItem one step each time the offset passes half an item.
 * setCurrentItem notifies listeners only when the index really changes.
 */
package com.galbedex.baseproject.views.widget.custom.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.galbedex.baseproject.views.widget.custom.time.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器。显示5项，中间一项为当前项；上下拖动或甩动切换，停下后对齐到整项。
 * 条目视图由WheelViewAdapter提供，cyclic时首尾相接。
 */
public class TimeWheelView extends View {

    /**
     * Five items fill the measured height. slotViews holds two more so that items sliding in at
     * the top and bottom edges are drawn too.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter adapter;
    /**
     * An index into the adapter. setCurrentItem keeps it inside [0, count) and setAdapter clamps
     * it.
     */
    private int currentItem;
    private boolean cyclic;
    /**
     * 40dp in pixels. For example, density 2 gives 80px per item and a default height of 400px.
     */
    private final int itemHeight;
    /** 拖动偏移，向下为正，绝对值不超过半个条目高 */
    private float scrollOffset;
    private final List<OnTimeWheelChangedListener> changingListeners = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * The Scroller Y already passed to doScroll. computeScroll feeds only the difference since the
     * last frame.
     */
    private int lastScrollerY;
    private final Paint linePaint = new Paint();
    /** 只作为条目视图的parent(取Context)，条目按槽位复用 */
    private final FrameLayout itemParent;
    /**
     * One reusable view per slot, indexed i + half for offsets -3..3, and handed back to the
     * adapter as convertView.
     */
    private final View[] slotViews = new View[VISIBLE_ITEMS + 2];

    public TimeWheelView(Context context) {
        this(context, null);
    }

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        itemParent = new FrameLayout(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching the wheel stops any running fling or snap. Returning true makes the
                // detector track the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous Y minus the current Y. Negating it makes a downward
                // drag positive, which matches scrollOffset.
                doScroll(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollerY = 0;
                // The fling starts at 0 with practically unlimited bounds. doScroll stops it at
                // the ends of a non-cyclic wheel.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Shrinks currentItem to the last item of a shorter adapter, or to 0 if it is empty. No
        // listener is told about this change.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        // Drops any partial drag so the new items start aligned.
        scrollOffset = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnTimeWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // An empty adapter ignores every index.
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (!cyclic) return;
            // Only a cyclic wheel wraps indexes. With count 12, -1 becomes 11 and 13 becomes 1. A
            // non-cyclic wheel ignores out-of-range indexes.
            index = ((index % count) + count) % count;
        }
        // Listeners are called only when the index changes. The view is still redrawn in either
        // case.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnTimeWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * 累加偏移，每越过半个条目高就换一项；非循环时到头停住
     */
    private void doScroll(float dy) {
        // Example with itemHeight 80: offset 30 plus dy 20 gives 50, which is over 40. The offset
        // becomes -30 and the wheel moves to the previous item.
        scrollOffset += dy;
        int count = getItemsCount();
        while (scrollOffset > itemHeight / 2f) {
            // At the first item of a non-cyclic wheel the drag is cancelled and any fling is
            // stopped. On a cyclic wheel, item 0 wraps to count - 1.
            if (!cyclic && currentItem == 0) {
                scrollOffset = 0;
                scroller.forceFinished(true);
                break;
            }
            scrollOffset -= itemHeight;
            setCurrentItem(currentItem - 1 < 0 ? count - 1 : currentItem - 1);
        }
        // Upward motion works the same way in mirror. Past -half an item, the offset gains one
        // item height and the wheel moves to the next item, or wraps to 0.
        while (scrollOffset < -itemHeight / 2f) {
            if (!cyclic && currentItem == count - 1) {
                scrollOffset = 0;
                scroller.forceFinished(true);
                break;
            }
            scrollOffset += itemHeight;
            setCurrentItem(currentItem + 1 >= count ? 0 : currentItem + 1);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no items lets the touch go to other views.
        if (getItemsCount() == 0) return false;
        // Keeps scrolling parents from taking over vertical drags on the wheel.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Snapping starts here only if no fling is running. A fling that is running snaps in
        // computeScroll once it finishes.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return handled;
    }

    /**
     * 对齐到整项
     */
    private void justify() {
        // Animates the remaining offset back to zero over 200 ms. For example, offset 25 scrolls
        // by -25, and computeScroll passes that to doScroll in steps.
        if (scrollOffset == 0) return;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, (int) -scrollOffset, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while a fling or snap is running. Each frame moves the wheel
        // by the difference from the last Y.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            if (scroller.isFinished()) {
                // When a fling stops between items this starts the snap. After the snap itself
                // ends, the offset is 0 and justify returns at once.
                justify();
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five item heights, within whatever the parent's spec allows.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) return;
        // Top of the centre slot. For example, height 400 with itemHeight 80 gives 160.
        float centerTop = (getHeight() - itemHeight) / 2f;
        // half is 3, so the slots run from three above the current item to three below it.
        int half = slotViews.length / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            View item;
            if (index >= 0 && index < count) {
                item = adapter.getItem(index, slotViews[i + half], itemParent);
            } else if (cyclic) {
                // A cyclic wheel fills slots beyond the ends with wrapped items. A non-cyclic
                // wheel leaves them empty.
                item = adapter.getItem(((index % count) + count) % count, slotViews[i + half], itemParent);
            } else {
                continue;
            }
            slotViews[i + half] = item;
            // The item views are never attached to a window, so they are measured and laid out
            // here before being drawn by hand.
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            // Shifting every slot by scrollOffset is what moves the items while dragging.
            float top = centerTop + i * itemHeight + scrollOffset;
            // 离中间越远越淡
            item.setAlpha(Math.max(0.2f, 1f - Math.abs(top - centerTop) / (itemHeight * 2.5f)));
            canvas.save();
            canvas.translate(0, top);
            item.draw(canvas);
            canvas.restore();
        }
        // These two lines frame the centre slot, which marks the current item.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }
}
