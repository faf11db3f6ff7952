/*
 * Declares the requests that change server data; each takes a SimpleSubscriber whose type argument
 * is the result type the implementation parses into. PostModel implements it on top of GetModel's
 * form-post helpers, so each call is asynchronous and reports through the subscriber rather than a
 * return value.
 */
package com.galbedex.baseproject.net.retrofit.impl;

import com.galbedex.baseproject.dao.entity.Account;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.dao.entity.WxPayEntity;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;

import java.util.List;

/**
 * description：post类的接口（修改服务器数据）
 */
public interface PostModelImpl {

    void getWeiXinPay(int payType, int userId, int payGoods, int money, String itemId, int testState,
                      SimpleSubscriber<WxPayEntity> subscriber);

    void madefortune(int userId, String name, int year, int month, int day, int hour, int minute, String address,
                     int sex, SimpleSubscriber<ReturnJson> subscriber);

    /**
     * First of two overloads for the same server operation: this one takes the recipient id
     * directly.
     */
    void dsUser(UserSystem user, Integer toUserId, int money, SimpleSubscriber<String> subscriber);

    /**
     * This overload derives the recipient from the reply and also sends the reply's id.
     */
    void dsUser(UserSystem user, SmAskReplyJson reply, int money, SimpleSubscriber<String> subscriber);

    void addMasterAppraise(int level, String content, Integer qid, Integer masterUid, Integer replyId,
                           Integer replyUid, int isDefault, SimpleSubscriber<String> subscriber);

    void applyForForecaster(int userId, String name, String phone, String qq, String idNum, String addr,
                            String reason, SimpleSubscriber<String> subscriber);

    void addStarsignTarotReply(String content, int appUserId, int parentId, String photoId, int stId,
                               int toAppUserId, SimpleSubscriber<ReturnJson> subscriber);

    void addSocialAsk(int userId, String content, String images, String voiceUrl, long voiceLength, String extra,
                      SimpleSubscriber<ReturnJson> subscriber);

    /**
     * The implementation expands the Account entity into form fields and adds userId and
     * bankTypeId on top.
     */
    void updateCashAccount(int userId, int bankTypeId, Account account, SimpleSubscriber<String> subscriber);

    void addCashAccount(int userId, int accountType, int bankTypeId, String banknumber, String name, int isdefault,
                        String phonenumber, String remarks, SimpleSubscriber<String> subscriber);

    /**
     * The implementation sends the primitive fields of the whole UserSystem.
     */
    void postUserSaveToServer(UserSystem user, SimpleSubscriber<ReturnJson> subscriber);

    /**
     * makeFriend and delFriend post to the same path in PostModel, distinguished by an action
     * field.
     */
    void makeFriend(int userId, int friendId, SimpleSubscriber<String> subscriber);

    void delFriend(int userId, int friendId, SimpleSubscriber<String> subscriber);

    void addCashOrder(int userId, int accountId, int amount, int goldType, SimpleSubscriber<ReturnJson> subscriber);

    void addAsk(String queDes, int appuserId, String askUserName, String askUserRq, String askUserSex, String photoUrl,
                Integer payPoint, String typeName, String photoUrls, String joinUsers, int smaskquestiontypeid,
                String city, int isFree, int askTypeId, String testuserid, int ishide,
                SimpleSubscriber<String> subscriber);

    /**
     * Unlike the other calls here, the result is a list.
     */
    void selfTestingForFiveData(Integer userId, int page, SimpleSubscriber<List<SmAskQuestionJson>> subscriber);
}
