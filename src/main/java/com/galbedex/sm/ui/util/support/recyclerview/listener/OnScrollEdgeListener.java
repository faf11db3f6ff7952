package com.galbedex.sm.ui.util.support.recyclerview.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Heard when a list comes to rest at its first or its last row.
 */
public interface OnScrollEdgeListener {

    void onScrolledToTop(RecyclerView recyclerView);

    void onScrolledToBottom(RecyclerView recyclerView);
}
