/*
 * Does the same work as BackgroundTask, but starts it after a timer and adds a completion hook.
 * execute waits delay in unit and then subscribes to the inherited create, so
 * doSomethingBackground runs only after the wait. The result reaches onNext through the same
 * transformer and host. onComplete follows either a normal finish or an error, and dispose stops a
 * task that is pending or running.
 */
package com.galbedex.baseproject.net.task;

import com.galbedex.baseproject.net.retrofit.RetrofitManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * description：延时 delay 后在子线程执行 doSomethingBackground，结果经 onNext 交出，结束调用 onComplete。
 */
public abstract class DelayedBackgroundTask<T> extends BackgroundTask<T> {

    private final long delay;
    private final TimeUnit unit;
    /**
     * Separate from the parent's private field, which this execute never sets; getDisposable is
     * overridden so that it returns this one.
     */
    private Disposable disposable;

    public DelayedBackgroundTask(long delay, TimeUnit unit) {
        this.delay = delay;
        this.unit = unit;
    }

    public DelayedBackgroundTask(long delay, TimeUnit unit, Object host) {
        super(host);
        this.delay = delay;
        this.unit = unit;
    }

    /**
     * Empty by default, so a subclass that only needs the completion hook can leave it out.
     */
    @Override
    protected void onNext(T result) {
    }

    public void onComplete() {
    }

    @Override
    public Disposable execute() {
        disposable = Observable.timer(delay, unit)
                .flatMap(new Function<Long, ObservableSource<List<T>>>() {
                    @Override
                    public ObservableSource<List<T>> apply(Long aLong) {
                        // The timer emits once, so create is subscribed once, and only after the
                        // delay.
                        return create();
                    }
                })
                .compose(RetrofitManager.<List<T>>rxTransformer(getHost()))
                .subscribe(new Consumer<List<T>>() {
                    @Override
                    public void accept(List<T> result) {
                        onNext(result.get(0));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        // Also called on error, so onComplete marks the end of the task whether it
                        // succeeded or not.
                        onComplete();
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        onComplete();
                    }
                });
        return disposable;
    }

    @Override
    public Disposable getDisposable() {
        return disposable;
    }

    /**
     * Does nothing before execute or after an earlier dispose; disposing before the timer fires
     * means doSomethingBackground never runs.
     */
    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
