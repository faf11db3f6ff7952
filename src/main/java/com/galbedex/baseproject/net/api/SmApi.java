/*
 * Declares the client's calls to the app server: payment orders, gold lists, almanac, sign-in,
 * mingshu, messages, sharing, cartoons, pay tests and error logs. Except for buildUserSystem, each
 * call takes an OkHttp Callback that receives the server's answer instead of returning a value.
 */
package com.galbedex.baseproject.net.api;

import android.content.Context;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.dao.json.bean.SmMingshu;

import java.util.Map;

import okhttp3.Callback;

public interface SmApi {
    /**
     * Builds a local UserSystem from profile fields without any network call; the implementation
     * skips empty strings and zero numbers.
     */
    UserSystem buildUserSystem(String name, String portraitUrl, String wechatOpenid, String bio, int sex, int year, int month, int day, String city, String loginName, String frameOfMind, long latitude, long longitude);

    void deleteMessage(int userId, int messageId, Callback callback);

    void findMingshu(UserSystem user, Context cxt, final Callback responseCallback);

    void markAllMessagesRead(int userId, Callback callback);

    void markMessageRead(int userId, int messageId, Callback callback);

    void addShareGold(int userId, Callback callback);

    void requestAlmanac(Context cxt, int userId, String date, Callback callback);

    /**
     * requestAliPay, requestApplePayTransId, requestWeixinPay and requestWeixinPrepay take the
     * same parameters, and the implementation treats buqiandate and paytestid as optional.
     */
    void requestAliPay(Context cxt, int appuserId, int money, int gold, int freegold, String buqiandate, int paytestid, Callback callback);

    void requestApplePayTransId(Context cxt, int appuserId, int money, int gold, int freegold, String buqiandate, int paytestid, Callback callback);

    void requestGoldList(Context cxt, int appuserId, int kind, Callback callback);

    void requestSignInInfo(Context cxt, int userId, Callback callback);

    void requestWeixinPay(Context cxt, int appuserId, int money, int gold, int freegold, String buqiandate, int paytestid, Callback callback);

    void requestWeixinPrepay(Context cxt, int appuserId, int money, int gold, int freegold, String buqiandate, int paytestid, Callback callback);

    void updateMingshu(UserSystem user, SmMingshu mingshu, Context cxt, final Callback responseCallback);

    void uploadCartoon(int userId, Callback callback);

    void clickCartoon(int userId, Callback callback);

    void commitPayTest(int userId, Map<String,String> params, Callback callback);

    void uploadErrorLog(String mobile, String scode, String uid, String content, Callback callback);
}
