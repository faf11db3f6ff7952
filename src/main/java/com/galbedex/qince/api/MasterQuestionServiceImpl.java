/*
 * Implements the master question service by building each request URL or form body and handing it
 * to DownloadClient, which reports back on the supplied OkHttp Callback. Reads use GET with query
 * parameters concatenated into the URL, and writes use POST form bodies. The two payment methods
 * make no request here: they compose a description string and start a deposit through
 * UserSessionManager with the order price.
 */
package com.galbedex.qince.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galbedex.baseproject.dao.entity.MasterQuestion;
import com.galbedex.baseproject.dao.entity.MasterQuestionJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.qince.R;

import okhttp3.Callback;
import okhttp3.FormBody;

public class MasterQuestionServiceImpl implements MasterQuestionService {
    /**
     * One Gson instance is reused to serialize question objects for insertMasterQuestion.
     */
    private Gson gson = new Gson();

    @Override
    public void getMasterTypes(int uid, Callback callback) {
        DownloadClient.get("http://test.service.example:9183/sm/appuser/mastertype?uid=" + uid, callback);
    }

    @Override
    public void insertMasterQuestion(@NonNull MasterQuestion masterQuestion, Callback callback) {
        // The whole question is serialized to JSON and sent as the single form field content, so
        // the server receives one JSON string rather than separate fields.
        String json = gson.toJson(masterQuestion);
        FormBody.Builder body = new FormBody.Builder();
        body.add("content", json);
        String url = "http://test.service.example:9183/sm/masterques/insert";
        com.orhanobut.logger.Logger.d("亲测上传内容json：" + json);
        DownloadClient.post(url, body.build(), callback);
    }

    @Override
    public void updateMasterQuestion(int uid, String oid, int oldStatus, int price, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        body.add("uid", String.valueOf(uid));
        body.add("oid", oid);
        // The value passed as oldStatus goes out under the field name status.
        body.add("status", String.valueOf(oldStatus));
        body.add("price", String.valueOf(price));
        String url = "http://test.service.example:9183/sm/masterques/update";
        DownloadClient.post(url, body.build(), callback);
    }

    @Override
    public void addFriend(Context ctx, int userId, int friendId, Callback callback) {
        String url="http://test.service.example/sm/and_clt_books.html?doAction=makeFriend";
        // Unlike the other POSTs, these values are added with addEncoded, so they are sent as
        // given without further form encoding; plain integers are unaffected either way.
        FormBody.Builder params=new FormBody.Builder()
                .addEncoded("uid",""+userId)
                .addEncoded("aid",""+friendId)
                ;
        DownloadClient.post(url,params.build(),callback);
    }

    @Override
    public void deleteFriend(Context ctx, int appuserId, int userId, Callback callback) {
        String url="http://test.service.example/sm/and_clt_books.html?doAction=delFriend";
        // The method's second int is posted as userId and its first as appuserId.
        FormBody.Builder params=new FormBody.Builder()
                .addEncoded("userId",""+userId)
                .addEncoded("appuserId",""+appuserId)
                ;
        DownloadClient.post(url,params.build(),callback);

    }

    @Override
    public void getUser(Context ctx, int masterId, UserSystem me, Callback callback) {
        String url = "http://test.service.example:9183/sm/appuser/getUser?uid=" + masterId;
        // When a viewer is given, both getuid and suid carry that viewer's id; with null, only the
        // master uid is sent.
        if (me != null) {
            url += "&getuid=" + me.getUserId() + "&suid=" + me.getUserId();
        }
        DownloadClient.get(url,callback);
    }

    @Override
    public void getMasterQuestionTypes(int type, Callback callback) {
        DownloadClient.get("http://test.service.example:9183/sm/masterques/mqtype?type=" + type, callback);

    }

    @Override
    public void getMasterQuestionList(int type, int status, int page, int uid, Callback callback) {
        String url ="http://test.service.example:9183/sm/masterques/datatype?type=" + type + "&status=" + status +
                "&page=" + page + "&uid=" + uid;
                DownloadClient.get(url, callback);
    }

    @Override
    public void getMasterQuestionDetail(int uid, int mid, int stid, Callback callback) {
        // The stid argument is sent under the query name type.
        String url="http://test.service.example:9183/sm/masterques/detail?uid=" + uid + "&mid=" + mid +
                "&type=" + stid;
        DownloadClient.get(url,
                        callback);
    }

    @Override
    public void addMasterAppraise(float jllv, float zqlv, float hylv, String content, int stid, int mid, int muid, int uid, String orderId, String photos,Callback callback) {
        String url= "http://test.service.example:9183/sm/masterques/addmasterappr";
        FormBody.Builder body = new FormBody.Builder();
        body.add("jllv", String.valueOf(jllv))
                .add("zqlv", String.valueOf(zqlv))
                .add("hylv", String.valueOf(hylv))
                .add("stid", String.valueOf(stid))
                .add("muid", String.valueOf(muid))
                .add("uid", String.valueOf(uid))
                .add("mid", String.valueOf(mid))
                .add("orderid", orderId)
                .add("content", content);
        // Photos is optional: null or empty leaves the field out entirely, while every other field
        // is always included.
        if (!TextUtils.isEmpty(photos)) {
            body.add("photos", photos);
        }

        DownloadClient.post(url, body.build(),callback);
    }

    @Override
    public void deleteMasterQuestion(int uid, int mid, Callback callback) {

        FormBody.Builder body = new FormBody.Builder();
        body.add("uid", String.valueOf(uid)).add("mid", String.valueOf(mid));
        String url = "http://test.service.example:9183/sm/masterques/delete";
        DownloadClient.post(url, body.build(),callback);
    }

    @Override
    public void isChatting(int uid, int mid, Callback callback) {
        // The mid argument is sent as muid.
        String url = "http://test.service.example:9183/sm/masterques/ischat?uid=" + uid + "&muid=" + mid;
        DownloadClient.get(url, callback);

    }

    @Override
    public void payForQuestion(Fragment ctx, MasterQuestion question, int requestCode) {
        // For example, a question of type Tarot yields 【app name】咨询大师服务-Tarot-<price>金币; a null
        // type name becomes an empty segment.
        String desc = "【" + ctx.getContext().getString(R.string.app_name) + "】"
                + "咨询大师服务-"
                + (question.getTypename() == null ? "" : question.getTypename())
                + "-" + question.getPrice() + "金币";
        // The price, truncated to an int by intValue, fills both amount arguments, and the
        // caller's request code is passed through.
        UserSessionManager.getInstance().startDeposit(ctx,
                question.getPrice().intValue(),
                question.getPrice().intValue(),
                desc,
                requestCode
        );
    }

    @Override
    public void payForMaster(Activity ctx, MasterQuestionJson q) {
        // Here the price is a string, and the description has no 金币 suffix.
        String desc = "【" + ctx.getString(R.string.app_name) + "】"
                + "咨询大师服务-"
                + (q.getMastertype() == null ? "" : q.getMastertype())
                + "-" + q.getPrice() ;
        try {
            // The string price is parsed with Integer.valueOf: 30 gives a deposit of 30 with
            // request code 1101. Values such as 30.5, an empty string or letters throw
            // NumberFormatException, which shows a toast and starts no deposit.
            UserSessionManager.getInstance().startDeposit(ctx,
                    Integer.valueOf(q.getPrice()).intValue(),
                    Integer.valueOf(q.getPrice()).intValue(),
                    desc,
                    1101
            );
        } catch (NumberFormatException e) {
            Toast.makeText(ctx, "充值金额获取错误，请 重试 或前往充值页面", Toast.LENGTH_SHORT).show();
        }
    }


}
