/*
 * Item decoration that reserves gaps around each child in getItemOffsets, according to one of
 * three layout modes, and fills those gaps with the configured colour in onDraw.
 */
package com.galbedex.baseproject.views.widget.rv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目间隔：VERTICAL在条目下方、HORIZONTAL在条目右侧、GRID网格四周均分留出space像素；
 * color不为0时用该色填充间隔
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
    public static final int GRID = 2;

    private final int orientation;
    private final int space;
    private final Paint paint;

    public RecyclerViewItemDecoration(Context context, int orientation, int color, int space) {
        this.orientation = orientation;
        this.space = space;
        this.paint = new Paint();
        this.paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            outRect.bottom = space;
        } else if (orientation == HORIZONTAL) {
            outRect.right = space;
        } else {
            int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                    ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
            // The column is the adapter position modulo the span count, so every item is treated
            // as one span wide. Without a GridLayoutManager the count is 1 and only a bottom gap
            // remains.
            int column = parent.getChildAdapterPosition(view) % spanCount;
            // 每列左右间隔之和相同，列宽因此一致
            outRect.left = column * space / spanCount;
            // With 3 spans and space 30: column 0 gets left 0 and right 20, column 1 gets left 10
            // and right 10, and column 2 gets left 20 and right 0.
            outRect.right = space - (column + 1) * space / spanCount;
            outRect.bottom = space;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Colour 0 is fully transparent, so drawing is skipped.
        if (paint.getColor() == 0) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // VERTICAL fills below each child, HORIZONTAL fills to its right, and GRID fills both
            // strips for every child.
            if (orientation != HORIZONTAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            }
            if (orientation != VERTICAL) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            }
        }
    }
}
