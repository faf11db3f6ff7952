/*
 * Declares the network and payment operations for master consultation orders, plus the friend and
 * user lookups around them. Most methods take an OkHttp Callback and return at once, so results
 * arrive on that callback. The two pay methods take no callback and instead start a deposit flow
 * from the given screen.
 */
package com.galbedex.qince.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.galbedex.baseproject.dao.entity.MasterQuestion;
import com.galbedex.baseproject.dao.entity.MasterQuestionJson;
import com.galbedex.baseproject.dao.entity.UserSystem;

import okhttp3.Callback;

public interface MasterQuestionService {

    void getMasterTypes(int uid,Callback callback);

    void addFriend(Context context, int userId,int friendId,Callback callback);

    /**
     * The implementation posts the first int as appuserId and the second as userId.
     */
    void deleteFriend(Context context, int userId,int friendId,Callback callback);

    void getUser(Context context, int appuserId, UserSystem me,Callback callback);

    void getMasterQuestionTypes(int type,Callback callback);

    void insertMasterQuestion(@NonNull MasterQuestion masterQuestion,Callback callback);

    void getMasterQuestionList(int type, int status, int page, int uid,Callback callback);

    void getMasterQuestionDetail(int uid,int mid, int stid,Callback callback);

    void addMasterAppraise(float jllv, float zqlv, float hylv, String content, int stid,
                           int mid, int muid, int uid, String orderId, String photos,Callback callback);

    void deleteMasterQuestion(int uid,int mid,Callback callback);

    void updateMasterQuestion(int uid,String oid,int oldStatus,int price,Callback callback);

    void isChatting(int uid,int mid,Callback callback);

    void payForMaster(Activity ctx, MasterQuestionJson masterQuestionJson);
    /**
     * Only this pay method takes a request code chosen by the caller; payForMaster has none.
     */
    void payForQuestion(Fragment ctx, MasterQuestion question,int requestCode);
}
