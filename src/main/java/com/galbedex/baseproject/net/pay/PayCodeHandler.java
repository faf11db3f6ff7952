/*
 * PayTask.pay blocks until the user finishes, so it runs in BackgroundTask.doSomethingBackground
 * and its raw result string is parsed in onNext.
 */
package com.galbedex.baseproject.net.pay;

import com.alipay.sdk.app.PayTask;
import com.galbedex.baseproject.dao.entity.PayCode;
import com.galbedex.baseproject.net.PaymentHelper;
import com.galbedex.baseproject.net.task.BackgroundTask;
import com.galbedex.baseproject.views.base.BaseActivity;

/**
 * 支付宝支付：把服务器下发的订单串交给支付宝，在子线程等它的结果。
 * 9000 为支付成功，其它状态按 PaymentHelper.PayResult 的状态表报告失败。
 */
public class PayCodeHandler {

    public static void pay(final BaseActivity activity, final PayCode code, int payGoods, int money, int userId,
                           final PaymentHelper.PayCallback callback) {
        new BackgroundTask<String>(activity) {
            @Override
            protected String doSomethingBackground() {
                // The second argument, true, asks the SDK to show its own loading view while it
                // works.
                return new PayTask(activity).pay(code.getCode(), true);
            }

            @Override
            protected void onNext(String result) {
                // Success reports the PayCode's out_trade_no rather than the raw result, and
                // passes no coupon.
                PaymentHelper.PayResult payResult = new PaymentHelper.PayResult(result);
                if ("9000".equals(payResult.getResultStatus())) {
                    callback.onSuccess(code.getOut_trade_no(), null);
                } else {
                    callback.onFailed(payResult.getStatusMessage());
                }
            }
        }.execute();
    }
}
