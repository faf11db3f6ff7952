package com.galbedex.qince.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.galbedex.baseproject.dao.entity.MasterQuestion;
import com.galbedex.baseproject.dao.entity.MasterQuestionJson;
import com.galbedex.baseproject.dao.entity.UserSystem;

import okhttp3.f;

public interface MasterQuestionService {

    void getMasterTypes(int uid,f callback);

    void addFriend(Context context, int userId,int friendId,f callback);

    void deleteFriend(Context context, int userId,int friendId,f callback);

    void getUser(Context context, int appuserId, UserSystem me,f callback);

    void getMasterQuestionTypes(int type,f callback);

    void insertMasterQuestion(@NonNull MasterQuestion masterQuestion,f callback);

    void getMasterQuestionList(int type, int status, int page, int uid,f callback);

    void getMasterQuestionDetail(int uid,int mid, int stid,f callback);

    void addMasterAppraise(float jllv, float zqlv, float hylv, String content, int stid,
                           int mid, int muid, int uid, String orderId, String photos,f callback);

    void deleteMasterQuestion(int uid,int mid,f callback);

    void updateMasterQuestion(int uid,String oid,int oldStatus,int price,f callback);

    void isChatting(int uid,int mid,f callback);

    void payForMaster(Activity ctx, MasterQuestionJson masterQuestionJson);
    void payForQuestion(Fragment ctx, MasterQuestion question,int requestCode);
}
