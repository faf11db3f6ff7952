/*
 * Base RxJava observer whose only lifecycle logic is dropping the subscription when its host
 * Activity is already finishing; errors are only logged and completion does nothing, so subclasses
 * supply onNext.
 */
package com.galbedex.baseproject.net.retrofit.callback;

import android.app.Activity;

import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * description：简单的rxjava订阅者，用在非ui操作上；传入的Activity已关闭时不再订阅。
 */
public abstract class SimpleSubscriber<T> implements Observer<T> {

    private Object host;

    public SimpleSubscriber() {
    }

    public SimpleSubscriber(Object host) {
        this.host = host;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // A null or non-Activity host never disposes, so the request runs.
        if (host instanceof Activity && ((Activity) host).isFinishing()) {
            d.dispose();
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(e, "SimpleSubscriber onError");
    }

    @Override
    public void onComplete() {
    }
}
