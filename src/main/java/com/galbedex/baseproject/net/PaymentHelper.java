/*
 * Starts the app's payment and recharge flows and interprets payment result strings. startPayment,
 * startRecharge and startAppPay each first check BaseConfig.IS_BAIBAO. When it is set, the method
 * calls baibao_chongzhi on ManagerRegistry's GetModeImpl, shows the returned text in a dialog
 * whose button finishes the activity, and sends the gold-change broadcast. Otherwise it requests
 * an order from a ManagerRegistry service, parses the JSON reply with GsonSingleton into a
 * pay-code entity, and hands it with the caller's PayCallback to a pay handler. An empty or "0"
 * reply, or a request failure, ends in PayCallback.onFailed, while PayResult splits a raw result
 * string into status and memo.
 */
package com.galbedex.baseproject.net;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.CouponJson;
import com.galbedex.baseproject.dao.entity.IAppPayCode;
import com.galbedex.baseproject.dao.entity.NewWxPayCode;
import com.galbedex.baseproject.dao.entity.PayCode;
import com.galbedex.baseproject.dao.entity.WXPayCode;
import com.galbedex.baseproject.dao.entity.WxPayEntity;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.pay.CouponPayHandler;
import com.galbedex.baseproject.net.pay.PayCodeHandler;
import com.galbedex.baseproject.net.pay.PayOrderHandler;
import com.galbedex.baseproject.net.pay.WXPay;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

/**
 * 支付管理器
 */
public class PaymentHelper {
    /**
     * Only delegates to WXPay.init(). No other method in this class initializes WXPay.
     */
    public static void init() {
        WXPay.init();
    }

    /**
     * 启动支付流程
     *
     * @param payType   支付方式
     * @param userId    用户id
     * @param payGoods  商品id
     * @param money     支付金额
     * @param itemId    物品id
     * @param testState 测试状态
     * @param callback  支付通知回调
     */
    public static void startPayment(BaseActivity activity, int payType, int userId, int payGoods, int money,
                                    String itemId, int testState,
                                    @NonNull PayCallback callback) {
        // In this branch no order is fetched and callback is never invoked. The reply text shown
        // in the dialog is the only outcome the user sees.
        if (BaseConfig.IS_BAIBAO) {
            ManagerRegistry.getModeImpl().baibao_chongzhi(payType, payGoods, new ResultUICallback(activity) {
                @Override
                public void onNext(Object o) {
                    // The value from onNext is cast to String, so a non-text reply throws
                    // ClassCastException here.
                    showMessage((String) o);
                }

                public void showMessage(final String message) {
                    new SmDefaultDialog.Builder(activity).setMessage(message).showPositiveButton(false)
                            .setNegativeButton("知道了", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog d, int which) {
                                    d.dismiss();
                                    // Pressing the single negative button both closes the dialog
                                    // and finishes the activity that started the flow.
                                    activity.finish();
                                }
                            }).show();
                    // The broadcast and the log run immediately after show(), without waiting for
                    // the user to press the button.
                    BaseConfig.sendUserGoldChangeBroadcast(activity);
                    Logger.d(message);
                }
            }.unShowDefaultMessage());
        } else {
            String packageName = activity.getPackageName();
            // The non-IS_BAIBAO path is chosen by the app's package name. One package uses
            // payWithWxApp, a second fetches a WxPayEntity through PostModelImpl, and any other
            // package uses the prepay request in the final branch.
            if ("com.tbat.sdk.wxapp".equals(packageName)) {
                payWithWxApp(activity, payType, userId, payGoods, money, testState, itemId, callback);
            } else if ("com.galbedex.sm".equals(packageName)) {
                // The WeChat API object is created and registered with BaseConfig.WX_APP_ID before
                // the order is requested. It is captured as final so the callback can pay through
                // it.
                final IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, BaseConfig.WX_APP_ID);
                iwxapi.registerApp(BaseConfig.WX_APP_ID);
                // userId is sent multiplied by 100, so user 42 goes out as 4200. The other
                // arguments pass through unchanged.
                ManagerRegistry.getPostModelImpl().getWeiXinPay(payType, userId * 100, payGoods, money, itemId, testState, new ResultUICallback(activity) {
                    @Override
                    public void onNext(Object o) {
                        payWithEntity((WxPayEntity) o);
                    }

                    public void payWithEntity(WxPayEntity result) {
                        WXPay.payWithApi(activity, iwxapi, result, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, then the caller receives the fixed order-fetch
                        // failure text.
                        super.onError(e);
                        callback.onFailed("支付订单获取失败，请稍后重试");
                    }
                }.unShowDefaultMessage());
            } else {
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, BaseConfig.WX_APP_ID);
                iwxapi.registerApp(BaseConfig.WX_APP_ID);
                ManagerRegistry.getPostObjectService().requestWeixinPrepay(activity, payType, userId,
                        payGoods, money, itemId, testState, new ResponseCallback(activity) {
                            @Override
                            public void _onResponse(Call call, Object result) throws IOException {
                                handleResponse(call, (String) result);
                            }

                            public void handleResponse(Call call, String result) throws IOException {
                                // An empty body or the literal "0" counts as no order. Routing it
                                // through _onFailure with a null Call makes the caller receive the
                                // same onFailed message as a network error.
                                if (TextUtils.isEmpty(result) || "0".equals(result)) {
                                    _onFailure(null, new Throwable("订单数据获取失败，请稍后重试"));
                                } else {
                                    // Gson throws JsonSyntaxException for text that is not valid
                                    // JSON, and nothing in this method catches it.
                                    NewWxPayCode payCode = GsonSingleton.getInstance().fromJson(result, NewWxPayCode.class);
                                    WXPay.payWithCode(activity, payCode, payGoods, money, userId, callback);
                                }
                            }

                            @Override
                            public void _onFailure(Call call, Throwable e) {
                                super._onFailure(call, e);
                                callback.onFailed("支付订单获取失败，请稍后重试");
                            }
                        }.unShowDefaultMessage());
            }
        }
    }

    /**
     * 启动充值流程
     *
     * @param payType   支付方式
     * @param userId    用户id
     * @param payGoods  商品id
     * @param money     支付金额
     * @param itemId    物品id
     * @param testState 测试状态
     * @param callback  支付通知回调
     */
    public static void startRecharge(BaseActivity activity, int payType, int userId, int payGoods, int money,
                                     String itemId, int testState, PayCallback callback) {
        if (BaseConfig.IS_BAIBAO) {
            ManagerRegistry.getModeImpl().baibao_chongzhi(payType, payGoods, new ResultUICallback(activity) {
                @Override
                public void onNext(Object o) {
                    showMessage((String) o);
                }

                public void showMessage(final String message) {
                    new SmDefaultDialog.Builder(activity).setMessage(message).showPositiveButton(false)
                            .setNegativeButton("知道了", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog d, int which) {
                                    d.dismiss();
                                    activity.finish();
                                }
                            }).show();
                    BaseConfig.sendUserGoldChangeBroadcast(activity);
                    Logger.d(message);
                }
            }.unShowDefaultMessage());
        } else {
            // The progress dialog is shown before the request starts and is dismissed only in
            // _onFinished, not in the success or failure handlers.
            final Dialog progressDialog = new SmProgressDialog.Builder(activity).setMessage(" 获取支付订单...").show();
            ManagerRegistry.getPostObjectService().requestAliPay(activity, payType, userId, payGoods,
                    money, itemId, testState,
                    new ResponseCallback(activity) {
                        @Override
                        public void _onResponse(Call call, Object result) throws IOException {
                            handleResponse(call, (String) result);
                        }

                        public void handleResponse(Call call, String result) throws IOException {
                            if (TextUtils.isEmpty(result) || "0".equals(result)) {
                                _onFailure(null, new Throwable("支付订单获取失败，请稍后重试"));
                            } else {
                                // The parsed PayCode goes to PayCodeHandler with the goods id,
                                // amount, user id and the callback exactly as received.
                                PayCode payCode = GsonSingleton.getInstance().fromJson(result, PayCode.class);
                                PayCodeHandler.pay(activity, payCode, payGoods, money, userId, callback);
                            }
                        }

                        @Override
                        public void _onFinished() {
                            super._onFinished();
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }

                        @Override
                        public void _onFailure(Call call, Throwable e) {
                            super._onFailure(call, e);
                            // onFailed is called only when a callback was supplied. Unlike
                            // startPayment, this method does not mark callback @NonNull.
                            if (callback != null)
                                callback.onFailed("支付订单获取失败，请稍后重试");
                        }
                    }.unShowDefaultMessage());
        }
    }

    /**
     * The parameter order is money then payGoods, the reverse of startPayment's call, which passes
     * payGoods first. requestWeixinPay receives them in this declared order, so the service gets
     * startPayment's payGoods followed by its money.
     */
    private static void payWithWxApp(Activity activity, int payType, final int userId, final int money,
                                     final int payGoods, final int testState, String itemId, final PayCallback callback) {
        ManagerRegistry.getPostObjectService().requestWeixinPay(activity, payType, userId,
                money, payGoods, itemId, testState,
                new ResponseCallback((BaseActivity) activity) {

                    @Override
                    public void _onResponse(Call call, Object result) throws IOException {
                        handleResponse(call, (String) result);
                    }

                    public void handleResponse(Call call, String result) throws IOException {
                        if (TextUtils.isEmpty(result) || "0".equals(result)) {
                            _onFailure(null, new Throwable("订单数据获取失败，请稍后重试"));
                        } else {
                            WXPayCode payCode = GsonSingleton.getInstance().fromJson(result, WXPayCode.class);
                            // PayOrderHandler receives the user id, fixed subject and body text,
                            // and the callback. No amount or goods id is passed to it.
                            PayOrderHandler.pay(activity, userId, "知命充值服务", "知命充值服务", callback);
                        }
                    }

                    @Override
                    public void _onFailure(Call call, Throwable e) {
                        super._onFailure(call, e);
                        callback.onFailed("支付订单获取失败，请稍后重试");
                    }
                }.unShowDefaultMessage());
    }

    /**
     * Follows the same IS_BAIBAO split as startPayment, with two differences. baibao_chongzhi
     * receives money where the other flows pass payGoods. The order comes from
     * requestApplePayTransId, with itemName in the slot other flows use for goods.
     */
    public static void startAppPay(BaseActivity activity, int payType, int kind, int userId, int money,
                                   int itemName, String itemId, int testState, PayCallback callback) {
        if (BaseConfig.IS_BAIBAO) {
            ManagerRegistry.getModeImpl().baibao_chongzhi(payType, money, new ResultUICallback(activity) {
                @Override
                public void onNext(Object o) {
                    showMessage((String) o);
                }

                public void showMessage(final String message) {
                    new SmDefaultDialog.Builder(activity).setMessage(message).showPositiveButton(false)
                            .setNegativeButton("知道了", new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog d, int which) {
                                    d.dismiss();
                                    activity.finish();
                                }
                            }).show();
                    BaseConfig.sendUserGoldChangeBroadcast(activity);
                    Logger.d(message);
                }
            }.unShowDefaultMessage());
        } else {
            ManagerRegistry.getPostObjectService().requestApplePayTransId(activity, payType,
                    userId, money, itemName, itemId, testState,
                    new ResponseCallback(activity) {

                        @Override
                        public void _onResponse(Call call, Object result) throws IOException {
                            handleResponse(call, (String) result);
                        }

                        @Override
                        public void _onFailure(Call call, Throwable error) {
                            super._onFailure(call, error);
                            if (callback != null)
                                callback.onFailed("支付订单获取失败，请稍后重试");
                        }

                        public void handleResponse(Call call, String result) throws IOException {
                            if (TextUtils.isEmpty(result) || "0".equals(result)) {
                                // An empty or "0" reply fails with an empty-message Throwable, but
                                // the caller still receives the fixed text from _onFailure.
                                _onFailure(null, new Throwable(""));
                            } else {
                                IAppPayCode code = GsonSingleton.getInstance().fromJson(result, IAppPayCode.class);
                                // CouponPayHandler receives payType converted to text, kind,
                                // userId, the order number from the reply, a label built from
                                // money (60 becomes "60金币"), and the reply's coupon JSON.
                                CouponPayHandler.pay(activity, String.valueOf(payType), kind,
                                        userId, code.getOut_trade_no(), money + "金币", code.getCouponjson(), callback);
                            }
                        }
                    }.unShowDefaultMessage());
        }
    }

    /**
     * 支付结果通知回调
     */
    public interface PayCallback {
        /**
         * On success the pay handler supplies the order number and coupon data. onFailed carries a
         * user-facing message such as the order-fetch text used above.
         */
        void onSuccess(String orderNo, CouponJson couponJson);

        void onFailed(String failedMessage);
    }

    /**
     * 支付宝支付结果
     */
    public static class PayResult {
        /**
         * Maps each known result status code to its message. getStatusMessage falls back to the
         * memo for any code not listed.
         */
        private static final Map<String, String> codeMessages = new ArrayMap<>();

        static {
            codeMessages.put("9000", "操作成功");
            codeMessages.put("4000", "系统异常");
            codeMessages.put("4001", "数据格式不正确");
            codeMessages.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
            codeMessages.put("4004", "该用户已解除绑定");
            codeMessages.put("4005", "绑定失败或没有绑定");
            codeMessages.put("4006", "订单支付失败");
            codeMessages.put("4010", "重新绑定账户");
            codeMessages.put("6000", "支付服务正在进行升级操作");
            codeMessages.put("6001", "用户中途取消支付操作");
            codeMessages.put("7001", "网页支付失败");
        }

        /**
         * Parsing expects the markers resultStatus=, ;memo, memo= and ;result, in that order.
         * Curly braces are removed before extraction.
         */
        private String rawResult;

        public PayResult(String rawResult) {
            this.rawResult = rawResult;
        }

        /**
         * Strips braces, then takes the text between "memo=" and ";result". For example,
         * resultStatus={6001};memo={cancel};result={} becomes
         * resultStatus=6001;memo=cancel;result=, and "memo=" ends at index 23 while ";result"
         * starts at 29, giving "cancel".
         */
        public String getMemo() {
            String result = rawResult;
            result = result.replace("{", "");
            result = result.replace("}", "");
            return extractBetween(result, "memo=", ";result");
        }

        /**
         * The status between "resultStatus=" and ";memo", for example "6001".
         */
        public String getResultStatus() {
            // In the same example, "resultStatus=" is 13 characters long and ";memo" starts at
            // index 17, so substring(13, 17) yields "6001".
            return extractBetween(rawResult.replace("{", "").replace("}", ""), "resultStatus=", ";memo");
        }

        /**
         * The status's message from codeMessages; a status not in the table gives the memo.
         */
        public String getStatusMessage() {
            // Status "6001" returns the table's cancellation text. An unlisted status such as
            // "8000", or an unparsable result, returns getMemo() instead.
            String message = codeMessages.get(getResultStatus());
            return message != null ? message : getMemo();
        }

        /**
         * Returns the text after paramName up to the first occurrence of endChar. When endChar is
         * null it returns the rest of the string. Any exception during extraction returns the
         * whole content.
         */
        private String extractBetween(String content, String paramName, String endChar) {
            // If paramName is absent, indexOf gives -1, so extraction starts at paramName.length()
            // - 1 instead of failing.
            int startIndex = content.indexOf(paramName);
            int endIndex;
            String value;
            try {
                endIndex = startIndex + paramName.length();
                if (endChar != null) {
                    // If endChar is absent, or its first occurrence lies before the start index,
                    // substring throws and the catch returns the whole content.
                    value = content.substring(endIndex, content.indexOf(endChar));
                } else {
                    // Without an end marker, everything after paramName is returned. Both callers
                    // in this class pass an end marker.
                    value = (content.substring(endIndex));
                }
            } catch (Exception e) {
                e.printStackTrace();
                value = content;
            }
            return value;
        }
    }
}
