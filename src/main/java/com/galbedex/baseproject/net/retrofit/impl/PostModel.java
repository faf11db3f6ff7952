/*
 * Sends the write-side requests declared by PostModelImpl, reusing GetModel's static post, params
 * and listOf, so each call follows the same route: fields built from key-value pairs with nulls
 * dropped, a form POST, and the body parsed to the subscriber's type. updateCashAccount and
 * postUserSaveToServer instead build the form from an entity by flattening its Gson JSON tree into
 * string fields. makeFriend and delFriend share one path and differ by a doAction field, and the
 * two dsUser overloads share another.
 */
package com.galbedex.baseproject.net.retrofit.impl;

import com.galbedex.baseproject.dao.entity.Account;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.dao.entity.WxPayEntity;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;
import com.galbedex.baseproject.util.GsonSingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * description：{@link PostModelImpl} 的retrofit实现
 */
public class PostModel extends GetModel implements PostModelImpl {

    @Override
    public void getWeiXinPay(int userId, int fee, int gold, int freegold, String buqiandate, int paytestid,
                             SimpleSubscriber<WxPayEntity> subscriber) {
        // buqiandate is the only nullable argument; the reply is parsed into a WxPayEntity.
        post("pay/weixin", WxPayEntity.class, subscriber, "userId", userId, "fee", fee, "gold", gold,
                "freegold", freegold, "buqiandate", buqiandate, "paytestid", paytestid);
    }

    @Override
    public void madefortune(int userId, String name, int year, int month, int day, int hour, int minute,
                            String address, int sex, SimpleSubscriber<ReturnJson> subscriber) {
        // The date and time go out as separate numeric fields year, month, day, hour and minute; a
        // null name or address is dropped.
        post("askquestion/madefortune", ReturnJson.class, subscriber, "userId", userId, "name", name, "year", year,
                "month", month, "day", day, "hour", hour, "minute", minute, "address", address, "sex", sex);
    }

    @Override
    public void dsUser(UserSystem user, Integer toUserId, int money, SimpleSubscriber<String> subscriber) {
        // A null user throws NullPointerException before any request; a null toUserId omits that
        // field.
        post("askquestion/dsuser", String.class, subscriber, "appuserId", user.getUserId(), "toUserId", toUserId,
                "money", money);
    }

    @Override
    public void dsUser(UserSystem user, SmAskReplyJson reply, int money, SimpleSubscriber<String> subscriber) {
        // Here the recipient comes from reply.getAppuserId() and the reply id is sent as well, so
        // reply must not be null.
        post("askquestion/dsuser", String.class, subscriber, "appuserId", user.getUserId(), "toUserId",
                reply.getAppuserId(), "smAskReplyId", reply.getSmAskReplyId(), "money", money);
    }

    @Override
    public void addMasterAppraise(int level, String content, Integer qid, Integer masterUid, Integer replyId,
                                  Integer replyUid, int isDefault, SimpleSubscriber<String> subscriber) {
        // The boxed ids qid, masterUid, replyId and replyUid each drop out of the form when null.
        post("askquestion/addmasterappraise", String.class, subscriber, "level", level, "content", content,
                "qid", qid, "masterUid", masterUid, "replyId", replyId, "replyUid", replyUid, "isDefault", isDefault);
    }

    @Override
    public void applyForForecaster(int userId, String name, String phone, String qq, String idNum, String addr,
                                   String reason, SimpleSubscriber<String> subscriber) {
        post("appuser/applymaster", String.class, subscriber, "userId", userId, "name", name, "phone", phone,
                "qq", qq, "idNum", idNum, "addr", addr, "reason", reason);
    }

    @Override
    public void addStarsignTarotReply(String content, int appUserId, int parentId, String photoId, int stId,
                                      int toAppUserId, SimpleSubscriber<ReturnJson> subscriber) {
        // Arguments are renamed for the server: content becomes replyDes, parentId parentsId,
        // photoId imgUrl, stId smAskQuestionId and toAppUserId toappuser.
        post("askquestion/replyask", ReturnJson.class, subscriber, "replyDes", content, "appuserId", appUserId,
                "parentsId", parentId, "imgUrl", photoId, "smAskQuestionId", stId, "toappuser", toAppUserId);
    }

    @Override
    public void addSocialAsk(int userId, String content, String images, String voiceUrl, long voiceLength,
                             String extra, SimpleSubscriber<ReturnJson> subscriber) {
        // voiceLength is a long and becomes its decimal string through String.valueOf.
        post("social/add", ReturnJson.class, subscriber, "userId", userId, "content", content, "images", images,
                "voiceUrl", voiceUrl, "voiceLength", voiceLength, "extra", extra);
    }

    @Override
    public void updateCashAccount(int userId, int bankTypeId, Account account, SimpleSubscriber<String> subscriber) {
        // Each top-level field of account is read with getAsString, so each must be a JSON
        // primitive; a nested object would throw, unlike postUserSaveToServer, which filters with
        // isJsonPrimitive.
        Map<String, String> map = new HashMap<>();
        for (Entry<String, com.google.gson.JsonElement> e :
                GsonSingleton.getInstance().toJsonTree(account).getAsJsonObject().entrySet()) {
            map.put(e.getKey(), e.getValue().getAsString());
        }
        // userId and bankTypeId are put after the loop, so they replace any account field of the
        // same name; an account field userId=3 is overwritten by an argument of 7.
        map.put("userId", String.valueOf(userId));
        map.put("bankTypeId", String.valueOf(bankTypeId));
        // The Map overload also strips null values from this map before posting.
        post("cash/updateaccount", map, String.class, subscriber);
    }

    @Override
    public void addCashAccount(int userId, int accountType, int bankTypeId, String banknumber, String name,
                               int isdefault, String phonenumber, String remarks, SimpleSubscriber<String> subscriber) {
        post("cash/addaccount", String.class, subscriber, "userId", userId, "accountType", accountType,
                "bankTypeId", bankTypeId, "banknumber", banknumber, "name", name, "isdefault", isdefault,
                "phonenumber", phonenumber, "remarks", remarks);
    }

    @Override
    public void postUserSaveToServer(UserSystem user, SimpleSubscriber<ReturnJson> subscriber) {
        // Only JSON primitives from the user tree are sent; nested objects, arrays and JSON nulls
        // are skipped, so UserSystem's flat fields make up the form.
        Map<String, String> map = new HashMap<>();
        for (Entry<String, com.google.gson.JsonElement> e :
                GsonSingleton.getInstance().toJsonTree(user).getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                map.put(e.getKey(), e.getValue().getAsString());
            }
        }
        post("appuser/saveuser", map, ReturnJson.class, subscriber);
    }

    @Override
    public void makeFriend(int userId, int friendId, SimpleSubscriber<String> subscriber) {
        // makeFriend and delFriend share this path and are told apart by doAction; makeFriend
        // names the two users uid and aid.
        post("and_clt_books.html", String.class, subscriber, "doAction", "makeFriend", "uid", userId, "aid", friendId);
    }

    @Override
    public void delFriend(int userId, int friendId, SimpleSubscriber<String> subscriber) {
        // Here the caller goes out as appuserId and the friend as userId, a different key scheme
        // from makeFriend's uid and aid.
        post("and_clt_books.html", String.class, subscriber, "doAction", "delFriend", "appuserId", userId,
                "userId", friendId);
    }

    @Override
    public void addCashOrder(int userId, int accountId, int amount, int goldType, SimpleSubscriber<ReturnJson> subscriber) {
        post("cash/order", ReturnJson.class, subscriber, "userId", userId, "accountId", accountId, "amount", amount,
                "goldType", goldType);
    }

    @Override
    public void addAsk(String queDes, int appuserId, String askUserName, String askUserRq, String askUserSex,
                       String photoUrl, Integer payPoint, String typeName, String photoUrls, String joinUsers,
                       int smaskquestiontypeid, String city, int isFree, int askTypeId, String testuserid, int ishide,
                       SimpleSubscriber<String> subscriber) {
        // The String arguments and the Integer payPoint are left out when null; the int arguments
        // are sent every time.
        post("askquestion/addquestion.html", String.class, subscriber, "queDes", queDes, "appuserId", appuserId,
                "askUserName", askUserName, "askUserRq", askUserRq, "askUserSex", askUserSex, "photoUrl", photoUrl,
                "payPoint", payPoint, "typeName", typeName, "photoUrls", photoUrls, "joinUsers", joinUsers,
                "smaskquestiontypeid", smaskquestiontypeid, "city", city, "isFree", isFree, "askTypeId", askTypeId,
                "testuserid", testuserid, "ishide", ishide);
    }

    @Override
    public void selfTestingForFiveData(Integer userId, int page, SimpleSubscriber<List<SmAskQuestionJson>> subscriber) {
        // A null userId is dropped, so the request then carries only page.
        post("selftest/funtests", listOf(SmAskQuestionJson.class), subscriber, "userId", userId, "page", page);
    }
}
