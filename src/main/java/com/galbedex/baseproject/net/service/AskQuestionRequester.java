/*
 * Declares callback-style question and reply requests that take an Android Context and deliver
 * results to an OkHttp Callback instead of the Rx observers used by GetModel and PostModel. Each
 * method returns nothing, so the outcome arrives only through responseCallback.
 */
package com.galbedex.baseproject.net.service;

import android.content.Context;

public interface AskQuestionRequester {
    void requestFortuneQuestion(Context cxt, int userid, int kind, int whenType, int askType, int contentType, okhttp3.Callback responseCallback);

    void postReply(Context cxt, String content, int ownerId, int parentId, String imgUrl, int questionId, int toUser, int flag, okhttp3.Callback responseCallback);

    void submitExamAnswers(Context cxt, int userid, int examId, String answers, int contentType, okhttp3.Callback responseCallback);

    void requestQuestion(Context cxt, int userid, int qId, okhttp3.Callback responseCallback);

    void addQuestion(Context cxt, int userid, int kind, int toUser, String photoUrl, String photoUrls, String content, int contentType, okhttp3.Callback responseCallback);

    void requestReplies(Context cxt, int userid, int qId, int page, okhttp3.Callback responseCallback);

    void requestDivination(Context cxt, int userid, int contentType, okhttp3.Callback responseCallback);

    void praiseQuestion(Context cxt, int userid, int qId, okhttp3.Callback responseCallback);
}
