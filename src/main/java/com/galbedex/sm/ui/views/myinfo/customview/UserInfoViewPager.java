/*
 * Decides, for each vertical drag, whether this pager keeps the gesture or lets its scrolling
 * parent or inner list take it. Both touch callbacks store the raw Y in lastTouchY on ACTION_DOWN.
 * On ACTION_MOVE they compare the drag step with slideThreshold, and the pager's current top Y
 * with finallyStopY. Upward drags are kept while the pager's top is below that line. Downward
 * drags check whether the current fragment's first RecyclerView is at its top. setFinallyStopY and
 * setActivity must be called before touches arrive, because the fragment lookup goes through the
 * activity's fragment manager.
 */
package com.galbedex.sm.ui.views.myinfo.customview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.base.BaseLazyFragment;

import java.util.List;

/**
 * Description:自定义viewpager，防止和scrollview冲突
 */


public class UserInfoViewPager extends ViewPager {

    /**
     * Reused buffer for the pager's x,y position; index 1 is the top edge compared with
     * finallyStopY.
     */
    private int[] location = new int[2];
    //滑动最小偏移量
    private int slideThreshold = 10;

    /**
     * Boundary Y in pixels that the pager's top is compared with; a larger top Y means the pager
     * sits lower than this line.
     */
    private int finallyStopY;

    /**
     * Raw Y of the previous event, updated on every intercepted move, so slideY is the step since
     * the last event rather than since the touch began.
     */
    private int lastTouchY;

    private TabLayout tabLayout;

    private AppCompatActivity activity;

    public UserInfoViewPager(Context context) {
        super(context);
    }


    public UserInfoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                this.getLocationInWindow(location);
                int y = (int) ev.getRawY();
                // Positive when the finger moved up: last 500 and now 480 gives 20, which passes
                // the threshold of 10.
                int slideY = lastTouchY - y;
                lastTouchY = y;

                // Upward drag while the pager's top is still below finallyStopY, so the pager
                // takes the gesture.
                if (slideY > slideThreshold && location[1] > finallyStopY) {
                    return true;
                } else if (slideY > slideThreshold && location[1] >= finallyStopY) {
                    return super.onInterceptTouchEvent(ev);
                } else if (-slideY > slideThreshold) {
                    // Finds the shown fragment by indexing the fragment manager's list with the
                    // current page number, so it relies on that list being in page order.
                    if (location[1] >= finallyStopY && this.getAdapter() instanceof FragmentPagerAdapter) {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        List<Fragment> fragments = fm.getFragments();
                        Fragment fragment = fragments.get(this.getCurrentItem());

                        View view;
                        if (fragment instanceof BaseFragment) {
                            view = ((BaseFragment) fragment).getRootView();
                        } else if (fragment instanceof BaseLazyFragment) {
                            view = ((BaseLazyFragment) fragment).getRootView();
                        } else {
                            // Fragments of other types give no root view here, so the pager keeps
                            // the drag.
                            return true;
                        }
                        if (view instanceof ViewGroup) {
                            RecyclerView recyclerView = findRecyclerView(view);
                            if (recyclerView != null) {
                                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                if (layoutManager instanceof LinearLayoutManager) {
                                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                                    // A first fully visible item of 0 means the list is at its
                                    // top, so the pager keeps the downward drag; otherwise the
                                    // ViewPager logic decides and the inner list can scroll.
                                    if (firstVisibleItemPosition == 0) {
                                        return true;
                                    }
                                    return super.onInterceptTouchEvent(ev);
                                }
                            }
                        }
                    }

                    // Any downward drag not settled by the list check above is kept by the pager.
                    // This includes a pager above finallyStopY and an adapter that is not a
                    // FragmentPagerAdapter.
                    return true;
                }

                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    //查找RecyclerView，遇到第一个子ViewGroup即返回其查找结果
    private RecyclerView findRecyclerView(View view) {
        // The caller checks instanceof ViewGroup before calling. An empty group yields null, and a
        // null result from the first nested ViewGroup is returned as is without trying later
        // siblings.
        int count = ((ViewGroup) view).getChildCount();
        RecyclerView recyclerView = null;
        for (int i = 0; i < count; i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
                return recyclerView;
            }
            if (child instanceof ViewGroup) {
                recyclerView = findRecyclerView(child);
                return recyclerView;
            }
        }

        return recyclerView;
    }

    /**
     * Walks up the parent chain to the first ScrollView or NestedScrollView and tells it to stop
     * intercepting. If the chain ends first, the topmost parent is told it may intercept again.
     */
    private void disallowParentIntercept(ViewParent parent) {
        if (parent != null) {
            if (parent instanceof ScrollView || parent instanceof NestedScrollView) {
                parent.requestDisallowInterceptTouchEvent(true);
            } else {
                ViewParent nextParent = parent.getParent();
                if (nextParent == null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                } else {
                    disallowParentIntercept(nextParent);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean flag = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Reads the screen position, and lastTouchY is not updated here, so slideY is
                // measured from the last DOWN or intercepted move.
                this.getLocationOnScreen(location);
                int y = (int) event.getRawY();
                int slideY = lastTouchY - y;
                // An upward drag with the pager at or below finallyStopY is consumed here and
                // never reaches the ViewPager's own touch handling.
                if (slideY > slideThreshold && location[1] >= finallyStopY) {
                    return true;
                }

                break;
        }
        flag = super.onTouchEvent(event);
        return flag;
    }

    /**
     * Until this is called the line is 0, so any top Y above 0 counts as below it.
     */
    public void setFinallyStopY(int finallyStopY) {
        this.finallyStopY = finallyStopY;
    }

    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    /**
     * Needed before any downward drag is handled, because the fragment lookup calls
     * getSupportFragmentManager on this activity.
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }
}
