/*
 * Operations of a loading overlay that covers a page. The state calls pick what it shows (loading,
 * empty, failed, no network or hidden), the queries read that state back, and the remaining
 * methods expose the view, the default empty text and the refresh callback.
 */
package com.galbedex.baseproject.views.widget.loading;

import android.view.View;

/**
 * 覆盖在页面上的加载视图：加载中、空数据、失败、无网络，点击可重新加载
 */
public interface ILoadingView {

    void loading();

    void loading_empty();

    void loading_empty(String message);

    void loading_failed(String message);

    void loading_noNet();

    void dismiss();

    boolean isLoading();

    boolean isLoadingEmpty();

    boolean isLoadingViewShow();

    /**
     * 加载视图本身，没有容器时为null
     */
    View getLayoutView();

    /**
     * 空数据时的默认提示
     */
    void setDefaultMessage(String message);

    /**
     * 在失败、空数据、无网络时点击加载视图的回调
     */
    void setOnRefreshClickListener(View.OnClickListener listener);
}
