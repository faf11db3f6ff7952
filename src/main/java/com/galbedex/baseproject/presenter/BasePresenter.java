/*
 * Holds the bound view weakly, so a presenter does not keep a destroyed screen in memory; callers
 * must null-check getView.
 */
package com.galbedex.baseproject.presenter;

import java.lang.ref.WeakReference;

/**
 * description：presenter基类，界面创建时 bindView，销毁时 unBindView
 */
public class BasePresenter<V> {

    private WeakReference<V> mView;

    public void bindView(V view) {
        mView = new WeakReference<>(view);
    }

    public void unBindView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * 说明：界面已解绑时返回null
     */
    public V getView() {
        // Also returns null once the view has been garbage-collected, even without unBindView.
        return mView == null ? null : mView.get();
    }
}
