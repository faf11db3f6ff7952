package com.galbedex.sm.ui.util.support.recyclerview.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll callbacks passed on by a layout manager's scroll manager.
 */
public interface OnRecyclerViewScrollListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
