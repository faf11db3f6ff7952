/*
 * Extends ResultUICallback only to remember the Disposable from onSubscribe, so a caller can
 * cancel the request it belongs to.
 */
package com.galbedex.baseproject.net.rx.observer;

import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;

import io.reactivex.disposables.Disposable;

/**
 * description：ApiClient 的rx请求观察者，失败提示与界面通知同 {@link ResultUICallback}
 */
public abstract class ApiObserver<T> extends ResultUICallback<T> {

    private Disposable subscription;

    public ApiObserver(Object view) {
        super(view);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stored before the parent runs; getSubscription returns null until subscription starts.
        subscription = d;
        super.onSubscribe(d);
    }

    /**
     * 当前请求的订阅，可用来取消上一次请求
     */
    public Disposable getSubscription() {
        return subscription;
    }
}
