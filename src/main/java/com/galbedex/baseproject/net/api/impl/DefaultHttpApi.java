/*
 * Implements HttpApi in two ways: it writes questions through ORMLite's createOrUpdate, and it
 * posts a question as a URL-encoded form through DownloadClient. The Activity overload of
 * saveAskQuestion wraps the Context version and turns the row count into the saved object or null.
 */
package com.galbedex.baseproject.net.api.impl;

import android.app.Activity;
import android.content.Context;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.net.api.HttpApi;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import okhttp3.Callback;
import okhttp3.FormBody;

/**
 * 提问接口的实现
 */
public class DefaultHttpApi implements HttpApi {

    @Override
    public int saveAskQuestion(Context context, Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson question)
            throws SQLException {
        // createOrUpdate inserts when no row has the question's id and updates that row otherwise;
        // getNumLinesChanged gives the number of rows it touched.
        return dao.createOrUpdate(question).getNumLinesChanged();
    }

    /**
     * 说明：保存草稿，返回保存后的问题，失败返回null
     */
    public SmAskQuestionJson saveAskQuestion(Activity activity, Dao<SmAskQuestionJson, Integer> dao,
                                             SmAskQuestionJson question) throws SQLException {
        // The cast selects the Context overload so this method does not call itself. A count of
        // exactly 1 returns the same question object, and any other count, such as 0, gives null.
        return saveAskQuestion((Context) activity, dao, question) == 1 ? question : null;
    }

    @Override
    public void askQuestion(Context context, Integer kind, String queDes, Integer appuserId, String voiceUrl,
                            Integer voiceLength, Integer touser, String askTitle, String askUserName,
                            String askUserRq, String askUserSex, String photoUrl, Integer payPoint, String typeName,
                            String photoUrls, String joinUsers, Integer smaskquestiontypeid, String city, int isFree,
                            int askTypeId, String testuserid, int ishide, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // Keys and values alternate in one array: each even index holds a field name and the next
        // odd index holds its value, so add new fields as adjacent pairs.
        Object[] params = {"kind", kind, "queDes", queDes, "appuserId", appuserId, "voiceUrl", voiceUrl,
                "voiceLength", voiceLength, "touser", touser, "askTitle", askTitle, "askUserName", askUserName,
                "askUserRq", askUserRq, "askUserSex", askUserSex, "photoUrl", photoUrl, "payPoint", payPoint,
                "typeName", typeName, "photoUrls", photoUrls, "joinUsers", joinUsers,
                "smaskquestiontypeid", smaskquestiontypeid, "city", city, "isFree", isFree, "askTypeId", askTypeId,
                "testuserid", testuserid, "ishide", ishide};
        for (int i = 0; i < params.length; i += 2) {
            // A null boxed value is skipped, so the server never receives that field. The int
            // fields are always present, and String.valueOf turns, for example, payPoint 20 into
            // "20".
            if (params[i + 1] != null) {
                builder.add((String) params[i], String.valueOf(params[i + 1]));
            }
        }
        // okhttp runs the callback on its own thread; a ResponseCallback then moves delivery to
        // the main thread.
        DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/addquestion.html", builder.build(),
                callback);
    }
}
