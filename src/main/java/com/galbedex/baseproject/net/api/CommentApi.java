/*
 * Declares two form requests, a consultation sent to an expert and a comment reply, and each
 * reports its outcome through the okhttp Callback passed last.
 */
package com.galbedex.baseproject.net.api;

import android.content.Context;

import okhttp3.Callback;

/**
 * 评论、咨询接口
 */
public interface CommentApi {

    void postConsult(Context context, int appuserId, int kind, int expertId, String cover, String imgUrl,
                     String content, int contentType, Callback callback);

    void postComment(Context context, String content, int appuserId, int parentsId, String imgUrl, int stId,
                     int toAppUserId, int flag, Callback callback);
}
