/*
 * Runs one unit of work through RxJava and hands its single result to onNext. execute builds the
 * Observable from create, applies RetrofitManager.rxTransformer with the stored host, and keeps
 * the resulting Disposable for getDisposable. Subclasses supply doSomethingBackground and onNext;
 * DelayedBackgroundTask reuses create and getHost but wraps them in its own timer chain.
 */
package com.galbedex.baseproject.net.task;

import com.galbedex.baseproject.net.retrofit.RetrofitManager;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * description：在子线程执行 doSomethingBackground，在主线程用 onNext 交出结果（结果为null时也交出）。
 * 传入的界面（RxAppCompatActivity、RxFragment）销毁时任务随之取消。
 */
public abstract class BackgroundTask<T> {

    /**
     * Passed only to rxTransformer; it stays null when the no-argument constructor is used.
     */
    private Object host;
    private Disposable disposable;

    public BackgroundTask() {
    }

    public BackgroundTask(Object host) {
        this.host = host;
    }

    protected abstract T doSomethingBackground();

    protected abstract void onNext(T result);

    /**
     * 说明：rxjava不传null，结果装在单元素列表里
     */
    protected Observable<List<T>> create() {
        // An exception thrown by doSomethingBackground ends the stream through onError, so onNext
        // is skipped and only the stack trace is printed.
        return Observable.create(new ObservableOnSubscribe<List<T>>() {
            @Override
            public void subscribe(ObservableEmitter<List<T>> e) {
                // RxJava 2 rejects null items, so the result rides inside a one-element list,
                // which may hold null.
                e.onNext(Collections.singletonList(doSomethingBackground()));
                e.onComplete();
            }
        });
    }

    public Disposable execute() {
        disposable = create().compose(RetrofitManager.<List<T>>rxTransformer(host))
                .subscribe(new Consumer<List<T>>() {
                    @Override
                    public void accept(List<T> result) {
                        // Unwraps the single element, which can be null.
                        onNext(result.get(0));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        return disposable;
    }

    protected Object getHost() {
        return host;
    }

    public Disposable getDisposable() {
        return disposable;
    }
}
