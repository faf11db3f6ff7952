package com.galbedex.baseproject.net.pay;

import com.galbedex.baseproject.net.PaymentHelper;
import com.galbedex.baseproject.views.base.BaseActivity;

/**
 * 爱贝（带优惠券）支付。本版本没有可用的支付通道，订单不会被支付，直接报告失败。
 */
public class CouponPayHandler {

    public static void pay(BaseActivity activity, String payType, int kind, int userId, String orderNo,
                           String goodsName, String couponJson, PaymentHelper.PayCallback callback) {
        callback.onFailed(goodsName + "支付不可用，订单" + orderNo + "未支付");
    }
}
