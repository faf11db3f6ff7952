package com.galbedex.baseproject.net.task;

import com.galbedex.baseproject.net.retrofit.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * description：在子线程执行 doSomethingBackground，在主线程用 onNext 交出结果。
 * 传入的界面（RxAppCompatActivity、RxFragment）销毁时任务随之取消。
 */
public abstract class BackgroundTask<T> {

    private Object host;
    private Disposable disposable;

    public BackgroundTask() {
    }

    public BackgroundTask(Object host) {
        this.host = host;
    }

    protected abstract T doSomethingBackground();

    protected abstract void onNext(T result);

    protected Observable<T> create() {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> e) {
                T result = doSomethingBackground();
                if (result != null) {
                    e.onNext(result);
                }
                e.onComplete();
            }
        });
    }

    public Disposable execute() {
        disposable = create().compose(RetrofitManager.<T>rxTransformer(host))
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        onNext(t);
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
