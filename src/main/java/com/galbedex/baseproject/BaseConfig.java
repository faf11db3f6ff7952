/*
 * Holds app-wide switches and ids, the actions of the app's internal broadcasts, and static
 * helpers that send those broadcasts, open the login screen, start the logout service and run one
 * shared SMS-code countdown. Each broadcast passes through send, which pins the intent to this
 * app's package. Countdown state is static: a list of registered buttons plus one CountDownTimer
 * that is null whenever no countdown runs.
 */
package com.galbedex.baseproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Environment;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置：开关、第三方id、广播与公共跳转
 */
public class BaseConfig {

    /**
     * 百宝充值（不走支付sdk）
     */
    public static final boolean IS_BAIBAO = false;
    /**
     * 马甲包（隐藏分享入口）
     */
    public static final boolean IS_MAKEOVER = false;
    public static final String WX_APP_ID = "wx0000000000000000";
    public static final String IPPID = "3000000000";
    /**
     * Computed once when the class is initialized, from the external storage root plus the sm
     * folder and a trailing separator, so a file name can be appended directly; a root of
     * /storage/emulated/0 gives /storage/emulated/0/sm/.
     */
    public static final String DEFAULT_OUTSIDE_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sm" + File.separator;

    public static final String ACTION_MY_INFO_REFRESH = "com.myinfo.fragment";
    public static final String ACTION_UNREAD_MESSAGE = "com.myinfo.noread";
    public static final String ACTION_RELAX_REFRESH = "com.refresh.relaxfragment";
    public static final String ACTION_ASK_ACCEPT = "com.askques.accept";
    public static final String ACTION_AFTER_ASK = "com.refresh.after.ask.ques";
    public static final String ACTION_UPLOAD_CRASH = "com.galbedex.broadcast.upload.crash";
    /**
     * 应用内提交广播的权限（签名级），只有本应用能收发
     */
    public static final String PERMISSION_APP_BROADCAST = "com.galbedex.sm.permission.APP_BROADCAST";

    private static final long SMS_COUNT_DOWN = 60 * 1000;
    /**
     * Buttons that mirror the countdown; this static list keeps each one referenced until
     * unRegisterSMSCodeButton removes it.
     */
    private static final List<Button> smsButtons = new ArrayList<>();
    private static CountDownTimer smsTimer;

    /**
     * setPackage limits delivery to receivers inside this app, so other installed apps do not get
     * these broadcasts.
     */
    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 用户资料变化，我的页面刷新
     */
    public static void sendUserInfoChangeBroadcast(Context context) {
        send(context, new Intent(ACTION_MY_INFO_REFRESH).putExtra("is_refresh", true));
    }

    /**
     * 金币变化，我的页面刷新
     */
    public static void sendUserGoldChangeBroadcast(Context context) {
        // Sends the same action and extra as sendUserInfoChangeBroadcast, so receivers handle a
        // gold change exactly like a profile change.
        send(context, new Intent(ACTION_MY_INFO_REFRESH).putExtra("is_refresh", true));
    }

    public static void sendUnreadMessageBroadcast(Context context) {
        send(context, new Intent(ACTION_UNREAD_MESSAGE));
    }

    /**
     * 定制运势成功，运势页刷新
     */
    public static void sendForTuneDingzhiSuccess(Context context) {
        send(context, new Intent(ACTION_RELAX_REFRESH));
    }

    public static void sendAcceptSucBroadcast(Context context) {
        send(context, new Intent(ACTION_ASK_ACCEPT).putExtra("hasAccept", true));
    }

    public static void sendUserAfterAskQuestion(Context context) {
        send(context, new Intent(ACTION_AFTER_ASK).putExtra("is_refresh", true));
        sendUserGoldChangeBroadcast(context);
    }

    public static void sendAskQuesChangeBroadcast(Context context) {
        send(context, new Intent(ACTION_AFTER_ASK).putExtra("is_refresh", true));
    }

    /**
     * 上传本地崩溃日志
     */
    public static void sendUploadCrashDataBroadcast() {
        // Uses the application object as the context, so this works only after
        // SmApplication.onCreate has stored that instance.
        send(SmApplication.getInstance(), new Intent(ACTION_UPLOAD_CRASH));
    }

    /**
     * 跳转登录界面
     */
    public static void goToLoginActivity(Context context) {
        Intent intent = new Intent(SmApplication.ACTION_HEADER + ".LoginActivity");
        intent.setPackage(context.getPackageName());
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 退出登录后清理数据的服务
     */
    public static void startLogoutService(Context context) {
        Intent intent = new Intent(SmApplication.ACTION_HEADER + ".LogoutService");
        // The action resolves to com.galbedex.sm.LogoutService; setting the package is required
        // because startService refuses implicit service intents on Android 5.0 and later.
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * 说明：注册显示短信验证码倒计时的按钮，倒计时中的按钮不可点击
     */
    public static void registerSMSCodeButton(Button button) {
        // A button registered mid-countdown is disabled at once but keeps its old text until the
        // next tick, about a second later.
        smsButtons.add(button);
        if (smsTimer != null) {
            button.setEnabled(false);
        }
    }

    public static void unRegisterSMSCodeButton(Button button) {
        smsButtons.remove(button);
    }

    public static void startToCountDownSMS() {
        // Cancelling any running timer first means a second call restarts the full sixty seconds
        // instead of leaving two timers writing to the buttons.
        resetCountDownSMS();
        smsTimer = new CountDownTimer(SMS_COUNT_DOWN, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                for (Button button : smsButtons) {
                    button.setEnabled(false);
                    // Integer division floors the remaining time, so 45,300 ms shows 45秒后重发.
                    button.setText((millisUntilFinished / 1000) + "秒后重发");
                }
            }

            @Override
            public void onFinish() {
                // Clearing smsTimer here keeps the rule that a null timer means no countdown,
                // which registerSMSCodeButton relies on.
                resetCountDownSMS();
            }
        }.start();
    }

    public static void resetCountDownSMS() {
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
        for (Button button : smsButtons) {
            button.setEnabled(true);
            button.setText("获取验证码");
        }
    }
}
