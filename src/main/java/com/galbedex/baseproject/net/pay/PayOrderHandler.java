package com.galbedex.baseproject.net.pay;

import android.app.Activity;

import com.galbedex.baseproject.net.PaymentHelper;

/**
 * 微信app内下单支付。本版本没有可用的支付通道，订单不会被支付，直接报告失败。
 */
public class PayOrderHandler {

    public static void pay(Activity activity, int userId, String subject, String body,
                           PaymentHelper.PayCallback callback) {
        callback.onFailed(subject + "暂不可用，未支付");
    }
}
