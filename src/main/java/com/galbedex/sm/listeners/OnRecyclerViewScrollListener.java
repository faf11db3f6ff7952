/*
 * Scroll listener for load-more and pull-to-refresh, which subclasses finish by supplying
 * showLoading and loadMore. On any scroll state change, if the last item is visible and no load is
 * running, it sets loading, calls showLoading and posts loadMore one second later. The subclass
 * must call setLoading(false) when a load ends, or no further loads fire. On each scroll, the
 * attached SwipeRefreshLayout is enabled only while the first child's top is not above the list.
 */
package com.galbedex.sm.listeners;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 监听RecyclerView的滚动事件，判断列表是否滑到底部，并实现加载更多和下拉刷新功能
 */
public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener implements LoadMoreListener {

    /**
     * 当前是否正在加载更多
     */
    private boolean loading = false;

    /**
     * 当前滚动的状态
     * SCROLL_STATE_IDLE =			0:表示RecyclerView是静止的
     * SCROLL_STATE_DRAGGING=		1:表示RecyclerView正被用户拖动
     * SCROLL_STATE_SETTLING = 		2:表示RecyclerView被用户以某种方式触发了并开始执行动画直到停止
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    // 最后一个的位置
    private int lastVisiblePosition;
    // 最后一个可见的item的位置
    private int[] lastPositions;

    // 布局类型, 分三种：线性布局，网格布局，错开网格布局
    protected layoutManagerType layoutType;

    public enum layoutManagerType {
        LINEAR_LAYOUT,//线性布局
        GRID_LAYOUT, //网格布局
        STAGGERED_GRID_LAYOUT//错开网格布局
    }

    // 下拉刷新
    private SwipeRefreshLayout refreshLayout;

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // 获取第一个item的Top值
        int top = 0;
        // With no children, top stays 0, so refresh remains enabled for an empty list.
        if (recyclerView != null && recyclerView.getChildCount() != 0) {
            top = recyclerView.getChildAt(0).getTop();
        }
        if (refreshLayout != null) {
            refreshLayout.setEnabled(top >= 0);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // 获取所有已显示的item个数
        int count = layoutManager.getChildCount();
        // 获取所有item的总数
        int totalCount = layoutManager.getItemCount();
        // 最后一个可见item的位置
        lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

        // For example, with 20 items and item 19 visible, a load starts. The count > 0 test stops
        // an empty list from matching, where last position -1 equals 0 - 1.
        if (count > 0 && lastVisiblePosition == totalCount - 1 && !isLoading()) {

            // 滚动到了底部, 加载下一页详情
            loading = true;
            showLoading();
            // Created once and reused for every delayed load.
            if (loadMoreTask == null) {
                // 创建一个延迟操作
                loadMoreTask = new LoadMoreRunnable();
            }
            // 1000毫秒的延迟，延迟执行加载操作
            recyclerView.postDelayed(loadMoreTask, 1000);
        }
    }

    // 取数组中的最大值
    private int findMax(int[] lastPositions) {
        // Needs at least one element, or indexing [0] throws.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    class LoadMoreRunnable implements Runnable {
        @Override
        public void run() {
            loadMore();
        }
    }

    private LoadMoreRunnable loadMoreTask;

}
