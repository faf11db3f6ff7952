package com.galbedex.sm.listeners;

/**
 * 列表滑到底部时的回调: 先显示加载中, 延迟后加载下一页
 */
public interface LoadMoreListener {

    void showLoading();

    void loadMore();
}
