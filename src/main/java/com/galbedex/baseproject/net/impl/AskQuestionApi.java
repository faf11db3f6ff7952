/*
 * Builds form-encoded POST requests for the question and reply features and hands each to
 * DownloadClient, with results delivered only through the caller's OkHttp Callback. Numbers are
 * sent as decimal text, and most requests lead with the user id and question id. postReply works
 * in two steps: a BackgroundTask filters emoji out of the reply text, and the filtered text is
 * then checked and posted. Methods that take contentType post only when it is 0 or 1, and both
 * values choose the same endpoint.
 */
package com.galbedex.baseproject.net.impl;

import android.content.Context;
import android.text.TextUtils;

import com.galbedex.baseproject.net.task.BackgroundTask;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.service.AskQuestionRequester;
import com.galbedex.baseproject.util.StringUtils;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.FormBody;

/**
 * 注释：问卷相关的网络请求逻辑
 */
public class AskQuestionApi implements AskQuestionRequester {
    /**
     * isShowImg is fixed at 1 and is not taken from any parameter.
     */
    @Override
    public void requestQuestion(Context context, int userid, int qId, Callback callback) {
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(userid))
                .add("smAskQuestionId", String.valueOf(qId))
                .add("isShowImg", String.valueOf(1))
                .build();
        DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/tarotindex.html", request, callback);
    }

    /**
     * page is forwarded unchanged, so its starting value is whatever the server expects.
     */
    @Override
    public void requestReplies(Context context, int userid, int qId, int page, Callback callback) {
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(userid))
                .add("smAskQuestionId", String.valueOf(qId))
                .add("page", String.valueOf(page))
                .build();

        DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/tarotreplys.html", request, callback);
    }

    /**
     * The content is not posted as given: it first passes through the emoji filter, and an empty
     * result ends the call with onFailure instead of a request.
     */
    @Override
    public void postReply(Context context, String content,
                                   int ownerId, int parentId, String imgUrl,
                                   int questionId, int toUser, final int flag, final Callback callback) {
        // The anonymous task returns the filtered text from doSomethingBackground and receives it
        // in onNext, which casts it back to String before calling submit.
        new BackgroundTask(){

            @Override
            public Object doSomethingBackground() {
                return filterEmoji();
            }

            @Override
            public void onNext(Object o) {
                submit((String)o);
            }

            public String filterEmoji() {
                //过滤emoji表情符号
                return StringUtils.emojiFilter(content);
            }
            public void submit(String result) {
                // TextUtils.isEmpty is true for both null and "", so either result from the filter
                // ends here; onFailure then receives a null Call, which callbacks must tolerate.
                if (TextUtils.isEmpty(result)) {
                    callback.onFailure(null, new IOException("不支持emoji表情"));
                    return;
                }

                // result is known to be non-empty here; ownerId is sent as the replying user and
                // toUser as the user being replied to.
                FormBody.Builder body = new FormBody.Builder()
                        .add("appuserId", String.valueOf(ownerId))
                        .add("replyDes", String.valueOf(result))
                        .add("parentsId", String.valueOf(parentId))
                        .add("smAskQuestionId", String.valueOf(questionId))
                        .add("toappuser", String.valueOf(toUser));
                // imgUrl is optional, and a null or empty value leaves the field out of the form
                // entirely.
                if (!TextUtils.isEmpty(imgUrl)) {
                    body = body.add("imgUrl", String.valueOf(imgUrl));
                }

                DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/replyask", body.build(), callback);
            }
        }.execute();
    }

    /**
     * The parameters are renamed on the way out: whenType is sent as fortuneTimeType and askType
     * as fortuneType, so swapping the two arguments silently swaps the two fields.
     */
    @Override
    public void requestFortuneQuestion(Context context, int userid, int kind, int whenType, int askType, int contentType, Callback callback) {
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(userid))
                .add("kind", String.valueOf(kind))
                .add("fortuneType", String.valueOf(askType))
                .add("fortuneTimeType", String.valueOf(whenType))
                .build();
        // Only 0 and 1 lead to a post; any other contentType returns without touching the
        // callback.
        if (contentType == 0) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/fortune.html", request, callback);
        } else if (1 == contentType) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/fortune.html", request, callback);
        }
    }

    @Override
    public void addQuestion(Context context, int userid, int kind, int toUser,
                                    String photoUrl, String photoUrls, String content, int contentType, Callback callback) {
        // String.valueOf on a null photoUrl or photoUrls produces the text "null", and that text
        // is what gets sent.
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(userid))
                .add("kind", String.valueOf(kind))
                .add("touser", String.valueOf(toUser))
                .add("photoUrl", String.valueOf(photoUrl))
                .add("photoUrls", String.valueOf(photoUrls))
                .build();
        if (contentType == 0) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/addquestion.html", request, callback);
        } else if (1 == contentType) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/addquestion.html", request, callback);
        }
    }

    @Override
    public void submitExamAnswers(Context context, int userid, int examId, String answers, int contentType, Callback callback) {
        // answers goes out as a single string in the answer field, so the caller decides its
        // format.
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(userid))
                .add("examId", String.valueOf(examId))
                .add("answer", String.valueOf(answers))
                .build();
        if (contentType == 0) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/examresult.html", request, callback);
        } else if (1 == contentType) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/examresult.html", request, callback);
        }
    }

    @Override
    public void requestDivination(Context context, int userid, int contentType, Callback callback) {
        // The user id is the only field sent.
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(userid))
                .build();
        if (contentType == 0) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/divination.html", request, callback);
        } else if (1 == contentType) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/divination.html", request, callback);
        }
    }

    @Override
    public void praiseQuestion(Context context, int userid, int qId, Callback callback) {
        // Posts just the user and question ids.
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(userid))
                .add("smAskQuestionId", String.valueOf(qId))
                .build();
        DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/addaskcz.html", request, callback);
    }
}
