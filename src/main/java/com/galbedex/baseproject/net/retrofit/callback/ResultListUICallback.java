/*
 * Extends ResultUICallback so that, when the view is an IBaseListViewImpl, a request error reaches
 * that list view first and then the parent's own error handling.
 */
package com.galbedex.baseproject.net.retrofit.callback;

import com.galbedex.baseproject.views.impl.IBaseListViewImpl;

/**
 * description：列表界面的请求回调，失败时另外通知列表界面（结束加载更多等）
 */
public abstract class ResultListUICallback<T> extends ResultUICallback<T> {

    private IBaseListViewImpl mListView;

    public ResultListUICallback() {
    }

    public ResultListUICallback(Object view) {
        super(view);
        // Any other view, or the no-argument constructor, leaves mListView null, so errors take
        // only the parent path.
        if (view instanceof IBaseListViewImpl) {
            mListView = (IBaseListViewImpl) view;
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mListView != null) {
            mListView.onGetDataListFailed(e);
        }
        super.onError(e);
    }
}
