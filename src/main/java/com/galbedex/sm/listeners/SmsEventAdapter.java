/*
 * Turns SMSSDK results for registration and password reset into three hooks: code sent, code
 * verified, or failure. The activity is used both to reach the UI thread and as the toast context.
 */
package com.galbedex.sm.listeners;

import android.app.Activity;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 短信验证回调(注册/找回密码): SDK 在工作线程回调, 这里转到界面线程再分发
 */
public abstract class SmsEventAdapter extends EventHandler {

    protected Activity activity;

    public SmsEventAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void afterEvent(final int event, final int result, final Object data) {
        // event, result and data are final so the Runnable can read them after afterEvent returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A complete result for any event other than these two calls no hook.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        onVerifySuccess();
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        onCodeSent();
                    }
                } else {
                    Toast.makeText(activity, event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误" : "验证码发送失败",
                            Toast.LENGTH_SHORT).show();
                    // onError gets false only when verification failed; a failed code request, or
                    // any other failed event, passes true.
                    onError(event != SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE);
                }
            }
        });
    }

    protected abstract void onVerifySuccess();

    public abstract void onCodeSent();

    public abstract void onError(boolean start);
}
