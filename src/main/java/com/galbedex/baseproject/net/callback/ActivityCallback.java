/*
 * Adapts ResponseCallback for screens: it casts the parsed result to String and splits success and
 * end-of-request into chains of hooks that can be overridden. A failure first runs the base
 * handling, which shows a toast and notifies the view, and then onFailure receives it as an
 * Exception.
 */
package com.galbedex.baseproject.net.callback;

import java.io.IOException;

import okhttp3.Call;

/**
 * description：以字符串交出返回体的回调，界面内部类继承它。
 * 成功依次经过 onResponse → onSuccess → onResult，结束时调用 onFinish / onFinished / onComplete，
 * 子类按需要覆盖其中一个。
 */
public abstract class ActivityCallback<T> extends ResponseCallback<T> {

    public ActivityCallback() {
    }

    public ActivityCallback(Object host) {
        super(host);
    }

    @Override
    protected void _onResponse(Call call, T response) throws IOException {
        // The cast holds only when T resolves to String or stays an unbound variable, because
        // parse then returns the raw body. Any other T throws ClassCastException, which
        // ResponseCallback catches and reports through _onFailure.
        onResponse(call, (String) response);
    }

    @Override
    public void _onFailure(Call call, Throwable e) {
        super._onFailure(call, e);
        // A Throwable that is not an Exception is wrapped, so the hook only ever takes an
        // Exception.
        onFailure(call, e instanceof Exception ? (Exception) e : new Exception(e));
    }

    @Override
    public void _onFinished() {
        // The base class notifies the host first, and then all three end hooks run in this order.
        super._onFinished();
        onFinish();
        onFinished();
        onComplete();
    }

    public void onResponse(Call call, String response) throws IOException {
        onSuccess(call, response);
    }

    public void onSuccess(Call call, String response) throws IOException {
        onResult(call, response);
    }

    public void onResult(Call call, String response) throws IOException {
    }

    protected void onFailure(Call call, Exception e) {
    }

    public void onFinish() {
    }

    public void onFinished() {
    }

    public void onComplete() {
    }
}
