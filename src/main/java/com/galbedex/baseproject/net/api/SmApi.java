package com.galbedex.baseproject.net.api;

import android.content.Context;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.dao.json.bean.SmMingshu;

import java.util.Map;

import okhttp3.f;

public interface SmApi {
    UserSystem buildUserSystem(String name, String portraitUrl, String wechatOpenid, String bio, int sex, int year, int month, int day, String city, String loginName, String frameOfMind, long latitude, long longitude);

    void deleteMessage(int userId, int messageId, f callback);

    void findMingshu(UserSystem user, Context cxt, final f responseCallback);

    void markAllMessagesRead(int userId, f callback);

    void markMessageRead(int userId, int messageId, f callback);

    void addShareGold(int userId, f callback);

    void requestAlmanac(Context cxt, int userId, String date, f callback);

    void requestAliPay(Context cxt, int appuserId, int money, int gold, int freegold, String buqiandate, int paytestid, f callback);

    void requestApplePayTransId(Context cxt, int appuserId, int money, int gold, int freegold, String buqiandate, int paytestid, f callback);

    void requestGoldList(Context cxt, int appuserId, int kind, f callback);

    void requestSignInInfo(Context cxt, int userId, f callback);

    void requestWeixinPay(Context cxt, int appuserId, int money, int gold, int freegold, String buqiandate, int paytestid, f callback);

    void requestWeixinPrepay(Context cxt, int appuserId, int money, int gold, int freegold, String buqiandate, int paytestid, f callback);

    void updateMingshu(UserSystem user, SmMingshu mingshu, Context cxt, final f responseCallback);

    void uploadCartoon(int userId, f callback);

    void clickCartoon(int userId, f callback);

    void commitPayTest(int userId, Map<String,String> params, f callback);

    void uploadErrorLog(String mobile, String scode, String uid, String content, f callback);
}
