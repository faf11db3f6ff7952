/*
 * Builds a minimal PayReq that carries only the app id, the fixed package value and an extData
 * string, then leaves sending and failure reporting to WXPay.send.
 */
package com.galbedex.baseproject.net.pay;

import android.app.Activity;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.net.PaymentHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信app内下单支付：以充值服务的名目向微信客户端发起支付。
 * 支付结果只由微信回调页通知，这里只报告请求没能送到微信的失败。
 */
public class PayOrderHandler {

    public static void pay(Activity activity, int money, String subject, String body,
                           PaymentHelper.PayCallback callback) {
        // A new IWXAPI is created and registered on every call, separately from WXPay's static
        // one.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, BaseConfig.WX_APP_ID);
        api.registerApp(BaseConfig.WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = BaseConfig.WX_APP_ID;
        req.packageValue = "Sign=WXPay";
        // The three values are joined with colons; for example, subject "VIP", body "month" and
        // money 30 give "VIP:month:30".
        req.extData = subject + ":" + body + ":" + money;
        WXPay.send(api, req, callback);
    }
}
