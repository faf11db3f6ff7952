/*
 * Vertical-list decoration that puts a gap above every item except the first. When built with a
 * colour, it paints that gap across the list's padded width.
 */
package com.galbedex.baseproject.views.widget.rv;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表条目间留出space像素的间隔，给了颜色时用该色画分隔线
 */
public class RecyclerViewSpace extends RecyclerView.ItemDecoration {

    private final int space;
    private final Paint paint;

    public RecyclerViewSpace(int space) {
        this.space = space;
        this.paint = null;
    }

    public RecyclerViewSpace(int space, int color) {
        this.space = space;
        this.paint = new Paint();
        this.paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0, and an unbound view that reports RecyclerView.NO_POSITION (-1), get no
        // offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) <= 0) continue;
            // Fills from space pixels above the child's top down to its top, which is exactly the
            // gap reserved in getItemOffsets.
            c.drawRect(parent.getPaddingLeft(), child.getTop() - space, parent.getWidth() - parent.getPaddingRight(), child.getTop(), paint);
        }
    }
}
