/*
 * RecyclerView whose own touch handling is switched off, so dragging does not scroll it, while
 * layout, adapters and scrolling from code work as before.
 */
package com.galbedex.baseproject.views.widget.rv;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不处理触摸滚动的RecyclerView
 */
public class NoCustomScrollRecyclerView extends RecyclerView {
    public NoCustomScrollRecyclerView(Context context) {
        super(context);
    }

    public NoCustomScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoCustomScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false for every event means the view never consumes a touch stream itself, so the
     * events go back to its parent; RecyclerView drives drag scrolling from this handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
