/*
 * Starts the IAppPay cashier for an existing order and turns its single result into PayCallback
 * calls.
 */
package com.galbedex.baseproject.net.pay;

import android.text.TextUtils;

import com.galbedex.baseproject.dao.entity.CouponJson;
import com.galbedex.baseproject.net.PaymentHelper;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.iapppay.sdk.main.IAppPay;

/**
 * 爱贝（带优惠券）支付：把服务器下发的交易号交给爱贝收银台，按它回答的结果通知。
 */
public class CouponPayHandler {

    public static void pay(BaseActivity activity, String payType, int kind, int userId, final String orderNo,
                           String goodsName, final String couponJson, final PaymentHelper.PayCallback callback) {
        // The result arrives later through PayResultCallback, not as a return value.
        IAppPay.startPay(activity, orderNo, new IAppPay.PayResultCallback() {
            @Override
            public void onPayResult(int resultCode, String resultInfo) {
                // On success, the caller's coupon JSON is parsed into a CouponJson and passed
                // along with orderNo, and a null or empty string gives null. Any other result code
                // passes the SDK's resultInfo text to onFailed.
                if (resultCode == IAppPay.PAY_SUCCESS) {
                    callback.onSuccess(orderNo, TextUtils.isEmpty(couponJson) ? null
                            : GsonSingleton.getInstance().fromJson(couponJson, CouponJson.class));
                } else {
                    callback.onFailed(resultInfo);
                }
            }
        });
    }
}
