// Stand-in for the Alipay client (com.alipay.sdk.app.PayTask). There is no Alipay cashier here:
// nothing is ever paid. An order string without an order number answers 4001 (bad data); any
// other order is left unpaid as when the user backs out of the cashier, 6001. The answer has the
// client's raw form, resultStatus={..};memo={..};result={..}. Like the client, pay blocks: call it
// off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = orderInfo == null || !orderInfo.contains("out_trade_no=") ? "4001" : "6001";
        Log.i("PayTask", activity.getPackageName() + " pay " + orderInfo + ": " + status + " (stand-in: nothing is paid)");
        return "resultStatus={" + status + "};memo={" + ("4001".equals(status) ? "订单信息有误" : "支付未完成") + "};result={}";
    }
}
