/*
 * Declares question submission in two steps. A question can be saved locally through an ORMLite
 * Dao, which reports the rows written. It can also be sent to the server, with the server's reply
 * delivered to the okhttp Callback.
 */
package com.galbedex.baseproject.net.api;

import android.content.Context;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import okhttp3.Callback;

/**
 * 提问接口
 */
public interface HttpApi {

    /**
     * 说明：问题存到本地，返回写入的行数
     */
    int saveAskQuestion(Context context, Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson question)
            throws SQLException;

    /**
     * Boxed Integer and String parameters may be null, and DefaultHttpApi leaves null ones out of
     * the form, while the int parameters are always sent.
     */
    void askQuestion(Context context, Integer kind, String queDes, Integer appuserId, String voiceUrl,
                     Integer voiceLength, Integer touser, String askTitle, String askUserName, String askUserRq,
                     String askUserSex, String photoUrl, Integer payPoint, String typeName, String photoUrls,
                     String joinUsers, Integer smaskquestiontypeid, String city, int isFree, int askTypeId,
                     String testuserid, int ishide, Callback callback);
}
