// Stand-in for the iAppPay SDK (com.iapppay.sdk.main.IAppPay). Billing is not available here: no
// payment is ever made or reported paid. startPay answers through its callback on the main thread:
// an error before init or for an order with no transaction id, otherwise the user's cancel, as when
// the cashier is left without paying.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class IAppPay {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_CANCEL = 2;
    public static final int PAY_ERROR = 4;

    private static String appId;

    public interface PayResultCallback {
        void onPayResult(int resultCode, String resultInfo);
    }

    public static void init(Activity activity, int screenType, String appId) {
        IAppPay.appId = appId;
        Log.i("IAppPay", "init " + appId + " (stand-in: payments answer unpaid)");
    }

    public static void startPay(Activity activity, final String transId, final PayResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null) {
                    callback.onPayResult(PAY_ERROR, "支付未初始化");
                } else if (TextUtils.isEmpty(transId)) {
                    callback.onPayResult(PAY_ERROR, "订单信息有误");
                } else {
                    callback.onPayResult(PAY_CANCEL, "支付已取消，订单" + transId + "未支付");
                }
            }
        });
    }
}
