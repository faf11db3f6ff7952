/*
 * Sends a WeChat PayReq built from server-issued prepay fields. payWithApi uses an IWXAPI supplied
 * by the caller, while payWithCode uses a static one registered with the application context on
 * first use. Both entry points end in the package-private send, which PayOrderHandler also calls.
 */
package com.galbedex.baseproject.net.pay;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.entity.NewWxPayCode;
import com.galbedex.baseproject.dao.entity.WxPayEntity;
import com.galbedex.baseproject.net.PaymentHelper;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把服务器下发的预支付订单交给微信客户端。
 * 支付结果只由微信回调页通知，这里只报告无法调起微信的失败。
 */
public class WXPay {

    /**
     * Null until init runs; payWithCode calls init itself when it finds the field null.
     */
    private static IWXAPI api;

    public static void init() {
        // Uses the application Context, so the API object can outlive any single Activity.
        api = WXAPIFactory.createWXAPI(SmApplication.getInstance(), BaseConfig.WX_APP_ID);
        api.registerApp(BaseConfig.WX_APP_ID);
    }

    public static void payWithApi(BaseActivity activity, IWXAPI iwxapi, WxPayEntity entity,
                                  PaymentHelper.PayCallback callback) {
        // Uses the caller's IWXAPI as given, not the static one.
        send(iwxapi, entity.getAppid(), entity.getPartnerid(), entity.getPrepayid(), entity.getNoncestr(),
                entity.getTimestamp(), entity.getSign(), callback);
    }

    public static void payWithCode(BaseActivity activity, NewWxPayCode code, int payGoods, int money, int userId,
                                   PaymentHelper.PayCallback callback) {
        // The first call here creates and registers the static API object; later calls reuse it.
        if (api == null) {
            init();
        }
        send(api, code.getAppid(), code.getPartnerid(), code.getPrepayid(), code.getNoncestr(),
                code.getTimestamp(), code.getSign(), callback);
    }

    private static void send(IWXAPI iwxapi, String appId, String partnerId, String prepayId, String nonceStr,
                             String timeStamp, String sign, PaymentHelper.PayCallback callback) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        // Only packageValue is fixed; every other field comes from the server's order.
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        send(iwxapi, req, callback);
    }

    /**
     * 交给微信；微信没收下请求时报告失败，没装微信时说明。
     */
    static void send(IWXAPI iwxapi, PayReq req, PaymentHelper.PayCallback callback) {
        // A false return from sendReq is the only failure reported here, and the message tells a
        // missing WeChat app apart from one that refused the request. An accepted request reports
        // nothing here.
        if (!iwxapi.sendReq(req)) {
            callback.onFailed(iwxapi.isWXAppInstalled() ? "未能打开微信支付" : "您手机未安装微信客户端");
        }
    }
}
