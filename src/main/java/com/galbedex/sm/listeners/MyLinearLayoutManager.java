/*
 * Linear layout manager whose smooth scrolling uses a fixed time per pixel. That time is 50
 * divided by the screen's densityDpi, giving the same physical speed across densities.
 */
package com.galbedex.sm.listeners;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class MyLinearLayoutManager extends LinearLayoutManager {
    private Context context;
    private static final float SCROLL_DISTANCE_DP = 50F;

    public MyLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(context) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The scroller is given the layout manager's direction vector so it knows which
                // way to move toward a target that is not yet laid out.
                return MyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }


            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel; at densityDpi 480 this is 50 / 480 ≈ 0.104 ms, so a 1000
                // px scroll takes about 104 ms.
                return SCROLL_DISTANCE_DP / displayMetrics.densityDpi;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
