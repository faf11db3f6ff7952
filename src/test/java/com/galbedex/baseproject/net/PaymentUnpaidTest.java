package com.galbedex.baseproject.net;

import com.galbedex.baseproject.dao.entity.CouponJson;
import com.galbedex.baseproject.dao.entity.PayCode;
import com.galbedex.baseproject.dao.entity.WxPayEntity;
import com.galbedex.baseproject.net.pay.CouponPayHandler;
import com.galbedex.baseproject.net.pay.PayCodeHandler;
import com.galbedex.baseproject.net.pay.PayOrderHandler;
import com.galbedex.baseproject.net.pay.WXPay;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 所有支付通道都回答未支付：只回调 onFailed，从不 onSuccess
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentUnpaidTest {

    private final List<String> failed = new ArrayList<>();
    private final List<String> paid = new ArrayList<>();
    private final PaymentHelper.PayCallback callback = new PaymentHelper.PayCallback() {
        @Override
        public void onSuccess(String orderNo, CouponJson couponJson) {
            paid.add(orderNo);
        }

        @Override
        public void onFailed(String failedMessage) {
            failed.add(failedMessage);
        }
    };

    @Test
    public void everyChannelAnswersUnpaid() {
        PayCodeHandler.pay(null, new PayCode(), 60, 6, 1, callback);
        PayOrderHandler.pay(null, 1, "知命充值服务", "知命充值服务", callback);
        CouponPayHandler.pay(null, "1", 1, 1, "order1", "60金币", null, callback);
        WXPay.payWithApi(null, WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "wx0"),
                new WxPayEntity(), callback);
        assertTrue(paid.isEmpty());
        assertEquals(4, failed.size());
    }
}
