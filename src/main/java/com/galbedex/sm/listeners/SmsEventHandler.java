/*
 * Dispatches SMSSDK results for phone binding. A completed submit calls onVerified and a completed
 * code request calls onCodeSent. Any failure shows a toast and then calls onFailed, all on the
 * activity's UI thread.
 */
package com.galbedex.sm.listeners;

import android.app.Activity;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 短信验证回调(绑定手机): SDK 在工作线程回调, 这里转到界面线程再分发
 */
public abstract class SmsEventHandler extends EventHandler {

    protected Activity mContext;

    public SmsEventHandler(Activity activity) {
        this.mContext = activity;
    }

    @Override
    public void afterEvent(final int event, final int result, final Object data) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Completed events other than these two are ignored.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        onVerified();
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        onCodeSent();
                    }
                } else {
                    // A failed code request frees the countdown; a failed verification does not.
                    Toast.makeText(mContext, event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误" : "验证码发送失败",
                            Toast.LENGTH_SHORT).show();
                    // isCountry is true for every failed event except verification; for example, a
                    // failed code request passes true.
                    onFailed(event != SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE);
                }
            }
        });
    }

    public abstract void onFailed(boolean isCountry);

    public abstract void onCodeSent();

    protected abstract void onVerified();
}
