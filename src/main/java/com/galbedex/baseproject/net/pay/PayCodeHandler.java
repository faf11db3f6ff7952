package com.galbedex.baseproject.net.pay;

import com.galbedex.baseproject.dao.entity.PayCode;
import com.galbedex.baseproject.net.PaymentHelper;
import com.galbedex.baseproject.views.base.BaseActivity;

/**
 * 支付宝支付。本版本没有集成支付宝sdk，订单不会被支付，直接报告失败。
 */
public class PayCodeHandler {

    public static void pay(BaseActivity activity, PayCode code, int payGoods, int money, int userId,
                           PaymentHelper.PayCallback callback) {
        callback.onFailed("支付宝支付不可用，订单" + code.getOut_trade_no() + "未支付");
    }
}
