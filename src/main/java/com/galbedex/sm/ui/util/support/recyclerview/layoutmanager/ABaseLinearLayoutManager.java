/*
 * Each instance owns one ScrollManager, a RecyclerView.OnScrollListener that passes events on to a
 * list of OnRecyclerViewScrollListener. setOnScrollEdgeListener registers one such listener, which
 * checks the completely visible positions each time scrolling comes to rest and reports the bottom
 * or the top. Each registration adds to the list, and nothing here takes a listener out.
 */
package com.galbedex.sm.ui.util.support.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galbedex.sm.ui.util.support.recyclerview.listener.OnRecyclerViewScrollListener;
import com.galbedex.sm.ui.util.support.recyclerview.listener.OnScrollEdgeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayoutManager that tells when its list stops at the top or the bottom, and lets several
 * scroll listeners share the list through its scroll manager.
 */
public class ABaseLinearLayoutManager extends LinearLayoutManager {
    /**
     * Created with the manager and shared by all of its registrations.
     */
    private final ScrollManager scrollManager = new ScrollManager();

    public ABaseLinearLayoutManager(Context context) {
        super(context);
    }

    public ScrollManager getScrollManager() {
        return scrollManager;
    }

    public void setOnScrollEdgeListener(RecyclerView recyclerView, final OnScrollEdgeListener edgeListener) {
        scrollManager.registerScrollListener(recyclerView, new OnRecyclerViewScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checks only when the list comes to rest, and never on an empty list, where the
                // last visible position -1 would equal getItemCount() - 1 and report a false
                // bottom.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || getItemCount() == 0) {
                    return;
                }
                // Bottom wins when both ends are fully visible, e.g. 3 items all on screen report
                // only the bottom.
                if (findLastCompletelyVisibleItemPosition() == getItemCount() - 1) {
                    edgeListener.onScrolledToBottom(recyclerView);
                } else if (findFirstCompletelyVisibleItemPosition() == 0) {
                    edgeListener.onScrolledToTop(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    /**
     * One scroll listener on the list that passes every event on to the registered listeners.
     */
    public static class ScrollManager extends RecyclerView.OnScrollListener {
        private final List<OnRecyclerViewScrollListener> listeners = new ArrayList<>();
        private RecyclerView attached;

        public void registerScrollListener(RecyclerView recyclerView, OnRecyclerViewScrollListener listener) {
            // Moving to another RecyclerView detaches from the old one, but the listeners added
            // for it stay in the list.
            if (attached != recyclerView) {
                if (attached != null) {
                    attached.removeOnScrollListener(this);
                }
                // Attached once per RecyclerView, so each event reaches each registration once.
                recyclerView.addOnScrollListener(this);
                attached = recyclerView;
            }
            // The same listener added twice is called twice.
            listeners.add(listener);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            for (OnRecyclerViewScrollListener listener : listeners) {
                listener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            for (OnRecyclerViewScrollListener listener : listeners) {
                listener.onScrolled(recyclerView, dx, dy);
            }
        }
    }
}
