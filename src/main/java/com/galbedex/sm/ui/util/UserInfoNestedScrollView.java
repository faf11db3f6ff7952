package com.galbedex.sm.ui.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Scroll view of a user page: the header scrolls away first, until the pager stands finallyStopY
 * below the top (under the toolbar and tabs); only then do the pager's lists scroll.
 */
public class UserInfoNestedScrollView extends NestedScrollView {
    private ViewPager viewPager;
    private Fragment fragment;
    private int finallyStopY;

    public UserInfoNestedScrollView(Context context) {
        super(context);
    }

    public UserInfoNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setFinallyStopY(int finallyStopY) {
        this.finallyStopY = finallyStopY;
    }

    /**
     * Scroll position at which the pager is pinned; 0 until the pager is known.
     */
    private int getStopPosition() {
        if (viewPager == null) {
            return 0;
        }
        int top = 0;
        View view = viewPager;
        while (view != null && view != this) {
            top += view.getTop();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return Math.max(0, top - finallyStopY);
    }

    /**
     * True once the header has scrolled away and the pager is pinned.
     */
    public boolean isAtTop() {
        return viewPager != null && fragment != null && fragment.isAdded() && getScrollY() >= getStopPosition();
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int stop = getStopPosition();
        if (dy > 0 && getScrollY() < stop) {
            int move = Math.min(dy, stop - getScrollY());
            scrollBy(0, move);
            consumed[1] = move;
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed);
        }
    }
}
