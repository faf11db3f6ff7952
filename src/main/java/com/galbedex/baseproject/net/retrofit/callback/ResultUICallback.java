/*
 * Subscriber for UI requests that turns an error into a user-facing message, shows it as a short
 * Toast when the view is an Activity or support Fragment, and reports it to the view's
 * onLoadDataFailed. On the error path it also calls onComplete itself, so the view's
 * onLoadDataCompleted runs after both success and failure.
 */
package com.galbedex.baseproject.net.retrofit.callback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.galbedex.baseproject.net.retrofit.cacheproviders.SmCacheException;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.impl.IBaseViewImpl;
import com.orhanobut.logger.Logger;

import io.reactivex.exceptions.CompositeException;
import io.rx_cache2.RxCacheException;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

/**
 * description：对接口请求结果回调的封装类。。和简单的rxjava的订阅区分开来。这个是用在ui请求上的。简单的rxjava用在一些非ui操作上。
 */
public abstract class ResultUICallback<T> extends SimpleSubscriber<T> {


    /**
     * Set only when the constructor argument implements IBaseViewImpl; if it stays null, no view
     * callbacks run and no Toast can be shown.
     */
    private IBaseViewImpl mView;
    private boolean isShowDefaultFailedMessage = true;

    public ResultUICallback() {

    }

    public ResultUICallback(Object view) {
        super(view);
        if (view instanceof IBaseViewImpl) {
            mView = (IBaseViewImpl) view;
        }
    }

    @Override
    public void onError(Throwable e) {
        String showMsg = "";
        if (e instanceof CompositeException) {
            CompositeException exception = (CompositeException) e;
            List<Throwable> throwables = exception.getExceptions();
            showMsg = e.getMessage();
            for (Throwable throwable : throwables) {
                // A cache error inside a composite turns off the Toast and clears mView for good,
                // so this callback makes no later view calls.
                if (throwable instanceof SmCacheException || throwable instanceof RxCacheException) {
                    isShowDefaultFailedMessage = false;
                    showMsg = "加载失败";
                    mView = null;
                    break;
                }
                // Each inner throwable overwrites showMsg, so the last one checked decides it;
                // with an IOException then a ConnectException, the connection message wins.
                showMsg = catchTheError(throwable);
            }
        } else {
            showMsg = catchTheError(e);
        }

        Context context = null;
        if(isShowDefaultFailedMessage){
            if(mView instanceof Activity){
                context = (Context) mView;
            }else if(mView instanceof Fragment){
                context = ((Fragment)mView).getContext();
            }
            if(context!=null){
                Toast.makeText(context,showMsg,Toast.LENGTH_SHORT).show();
            }else{
                //没有可显示的界面时只打印日志
                String message=e.getMessage();
                // Logs the original throwable's message, not showMsg.
                if(!TextUtils.isEmpty(message)){
                    Logger.d(message);
                }
            }
        }
        if (mView != null) {
            mView.onLoadDataFailed(showMsg != null ? showMsg : e.toString());
        }
        // Rx sends no onComplete after onError, so it is called here to make the view finish its
        // loading state on failure too.
        onComplete();

    }
    /**
     * Order matters: ConnectException is an IOException, so it must be tested before the broader
     * IOException case.
     */
    private String catchTheError(Throwable e){
        if (e instanceof ReturnJsonCodeException){
            return e.getMessage();
        }else if (e instanceof ConnectException) {
            return "亲，检查一下网络，连不了网";
        } else if (e instanceof IOException) {
            return "网络连接失败";
        } else{
            return "呀~发生错误了..." + e.getLocalizedMessage();
        }
    }
    @Override
    public void onComplete() {
        if (mView != null) mView.onLoadDataCompleted();
    }

    /**
     * 说明：取消掉默认的消息显示
     */
    public ResultUICallback<T> unShowDefaultMessage(){
        // Returns this so it can be chained when the callback is created; it disables only the
        // Toast, and onLoadDataFailed still runs.
        isShowDefaultFailedMessage=false;
        return this;
    }
}
