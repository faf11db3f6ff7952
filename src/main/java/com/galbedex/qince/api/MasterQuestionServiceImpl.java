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
import com.galbedex.baseproject.net.http.DownloadClient;
import com.galbedex.qince.R;

import okhttp3.f;
import okhttp3.s;

public class MasterQuestionServiceImpl implements MasterQuestionService {
    private Gson gson = new Gson();

    @Override
    public void getMasterTypes(int uid, f callback) {
        DownloadClient.get("http://test.service.example:9183/sm/appuser/mastertype?uid=" + uid, callback);
    }

    @Override
    public void insertMasterQuestion(@NonNull MasterQuestion masterQuestion, f callback) {
        String json = gson.toJson(masterQuestion);
        s.a_2 body = new s.a_2();
        body.a("content", json);
        String url = "http://test.service.example:9183/sm/masterques/insert";
        com.orhanobut.logger.b_2.b("亲测上传内容json：" + json);
        DownloadClient.post(url, body.a(), callback);
    }

    @Override
    public void updateMasterQuestion(int uid, String oid, int oldStatus, int price, f callback) {
        s.a_2 body = new s.a_2();
        body.a("uid", String.valueOf(uid));
        body.a("oid", oid);
        body.a("status", String.valueOf(oldStatus));
        body.a("price", String.valueOf(price));
        String url = "http://test.service.example:9183/sm/masterques/update";
        DownloadClient.post(url, body.a(), callback);
    }

    @Override
    public void addFriend(Context ctx, int userId, int friendId, f callback) {
        String url="http://test.service.example/sm/and_clt_books.html?doAction=makeFriend";
        s.a_2 params=new s.a_2()
                .b("uid",""+userId)
                .b("aid",""+friendId)
                ;
        DownloadClient.post(url,params.a(),callback);
    }

    @Override
    public void deleteFriend(Context ctx, int appuserId, int userId, f callback) {
        String url="http://test.service.example/sm/and_clt_books.html?doAction=delFriend";
        s.a_2 params=new s.a_2()
                .b("userId",""+userId)
                .b("appuserId",""+appuserId)
                ;
        DownloadClient.post(url,params.a(),callback);

    }

    @Override
    public void getUser(Context ctx, int masterId, UserSystem me, f callback) {
        String url = "http://test.service.example:9183/sm/appuser/getUser?uid=" + masterId;
        if (me != null) {
            url += "&getuid=" + me.getUserId() + "&suid=" + me.getUserId();
        }
        DownloadClient.get(url,callback);
    }

    @Override
    public void getMasterQuestionTypes(int type, f callback) {
        DownloadClient.get("http://test.service.example:9183/sm/masterques/mqtype?type=" + type, callback);

    }

    @Override
    public void getMasterQuestionList(int type, int status, int page, int uid, f callback) {
        String url ="http://test.service.example:9183/sm/masterques/datatype?type=" + type + "&status=" + status +
                "&page=" + page + "&uid=" + uid;
                DownloadClient.get(url, callback);
    }

    @Override
    public void getMasterQuestionDetail(int uid, int mid, int stid, f callback) {
        String url="http://test.service.example:9183/sm/masterques/detail?uid=" + uid + "&mid=" + mid +
                "&type=" + stid;
        DownloadClient.get(url,
                        callback);
    }

    @Override
    public void addMasterAppraise(float jllv, float zqlv, float hylv, String content, int stid, int mid, int muid, int uid, String orderId, String photos,f callback) {
        String url= "http://test.service.example:9183/sm/masterques/addmasterappr";
        s.a_2 body = new s.a_2();
        body.a("jllv", String.valueOf(jllv))
                .a("zqlv", String.valueOf(zqlv))
                .a("hylv", String.valueOf(hylv))
                .a("stid", String.valueOf(stid))
                .a("muid", String.valueOf(muid))
                .a("uid", String.valueOf(uid))
                .a("mid", String.valueOf(mid))
                .a("orderid", orderId)
                .a("content", content);
        if (!TextUtils.isEmpty(photos)) {
            body.a("photos", photos);
        }

        DownloadClient.post(url, body.a(),callback);
    }

    @Override
    public void deleteMasterQuestion(int uid, int mid, f callback) {

        s.a_2 body = new s.a_2();
        body.a("uid", String.valueOf(uid)).a("mid", String.valueOf(mid));
        String url = "http://test.service.example:9183/sm/masterques/delete";
        DownloadClient.post(url, body.a(),callback);
    }

    @Override
    public void isChatting(int uid, int mid, f callback) {
        String url = "http://test.service.example:9183/sm/masterques/ischat?uid=" + uid + "&muid=" + mid;
        DownloadClient.get(url, callback);

    }

    @Override
    public void payForQuestion(Fragment ctx, MasterQuestion question, int requestCode) {
        String desc = "【" + ctx.getContext().getString(R.string.app_name) + "】"
                + "咨询大师服务-"
                + (question.getTypename() == null ? "" : question.getTypename())
                + "-" + question.getPrice() + "金币";
        UserSessionManager.getInstance().startDeposit(ctx,
                question.getPrice().intValue(),
                question.getPrice().intValue(),
                desc,
                requestCode
        );
    }

    @Override
    public void payForMaster(Activity ctx, MasterQuestionJson q) {
        String desc = "【" + ctx.getString(R.string.app_name) + "】"
                + "咨询大师服务-"
                + (q.getMastertype() == null ? "" : q.getMastertype())
                + "-" + q.getPrice() ;
        try {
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
