/*
 * Single entry point for network calls and some local ones, built as one stateless instance that
 * every static accessor except getService returns. Remote form requests take one of two paths.
 * postUnwrapped sends a form with DownloadClient and unpacks the server's ReturnJson envelope
 * before the caller's callback sees it, while rxPost hands parameters to GetModel and
 * RetrofitManager for an observer. signIn posts straight to a second base URL without unwrapping,
 * and the remaining methods forward to ManagerRegistry services, DaoManager or SelfTestUrlBuilder.
 */
package com.galbedex.baseproject.net;

import android.content.Context;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.DaoManager;
import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.Account;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.TestUser;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.api.CommentApi;
import com.galbedex.baseproject.net.api.TestUserApi;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.impl.SelfTestUrlBuilder;
import com.galbedex.baseproject.net.retrofit.RetrofitManager;
import com.galbedex.baseproject.net.retrofit.impl.GetModel;
import com.galbedex.baseproject.net.rx.observer.ApiObserver;
import com.galbedex.baseproject.net.service.ApiService;
import com.galbedex.baseproject.net.service.TestUserStore;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.exceptions.BearException;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求入口：各个 getXxx 返回同一个客户端，按功能分组调用
 */
public class ApiClient implements CommentApi, TestUserApi {

    /**
     * Base for every postUnwrapped path; SERVER_URL is used only by signIn.
     */
    private static final String RETROFIT_URL = "http://test.server.example:9183/sm/";
    private static final String SERVER_URL = "http://test.app-server.example:9183/sm/";
    /**
     * checkLogin 的返回值：已登录
     */
    public static final int LOGIN_STATUS_LOGGED = 10;
    /**
     * checkLogin returns this when the user is null or its userId is 0 or less.
     */
    public static final int LOGIN_STATUS_NONE = 0;

    /**
     * Created eagerly at class load. ApiClient has no instance fields, so one shared object serves
     * every caller.
     */
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Each of these accessors returns the same object as getInstance.
     */
    public static ApiClient getRxClient() {
        return instance;
    }

    public static ApiClient getSignInApi() {
        return instance;
    }

    public static ApiClient getSignInDataApi() {
        return instance;
    }

    public static ApiClient getAskApi() {
        return instance;
    }

    public static ApiClient getUserApi() {
        return instance;
    }

    public static ApiClient getUserService() {
        return instance;
    }

    public static ApiClient getTestService() {
        return instance;
    }

    /**
     * Typed as the interface, so callers of this accessor see only TestUserApi methods.
     */
    public static TestUserApi getTestUserApi() {
        return instance;
    }

    public static CommentApi getCommentApi() {
        return instance;
    }

    /**
     * Unlike the other accessors, this does not return the shared instance; it asks
     * RetrofitManager for an ApiService.
     */
    public static ApiService getService() {
        return RetrofitManager.createApi(ApiService.class);
    }

    /**
     * 说明：post到retrofit的接口地址，服务器包装的 ReturnJson 拆开后把 content 交给callback，code为0时按失败回调
     */
    private static void postUnwrapped(String path, final Callback callback, Object... params) {
        // params alternate name and value, as in "userId", 5. GetModel.params turns them into a
        // map, and each entry becomes a form field.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : GetModel.params(params).entrySet()) {
            builder.add(e.getKey(), e.getValue());
        }
        // The wrapper sits between the caller and the raw reply, so the caller's callback never
        // sees the envelope.
        DownloadClient.post(RETROFIT_URL + path, builder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures pass through unchanged.
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ReturnJson json;
                try {
                    // A body that cannot be read or parsed is reported through onFailure with the
                    // cause wrapped in an IOException, and the method stops there.
                    json = GsonSingleton.getInstance().fromJson(response.body().string(), ReturnJson.class);
                } catch (RuntimeException | IOException e) {
                    callback.onFailure(call, new IOException(e));
                    return;
                }
                // Besides a null envelope, only code 0 counts as a server error, so any other
                // code, such as 1 or -1, is success. The error message is the envelope's content,
                // or a fixed text when nothing was parsed.
                if (json == null || json.getCode() == 0) {
                    callback.onFailure(call, new IOException(json == null ? "没有数据" : json.getContent()));
                    return;
                }
                // A null content becomes an empty body so the callback can always read one. For
                // example, code 1 with content abc yields the plain-text body abc.
                String content = json.getContent() == null ? "" : json.getContent();
                // The rebuilt response keeps the original status and headers and swaps only the
                // body.
                callback.onResponse(call, response.newBuilder()
                        .body(ResponseBody.create(MediaType.parse("text/plain; charset=utf-8"), content)).build());
            }
        });
    }

    /**
     * The reply is typed as String for the transformer. host is passed through to it, and every
     * caller here passes null.
     */
    private static <T> void rxPost(String path, Object host, ApiObserver<T> observer, Object... params) {
        GetModel.source(path, GetModel.params(params))
                .compose(RetrofitManager.<T>rxTransformer(host, String.class))
                .subscribe(observer);
    }

    public void requestBackgroundImage(Context context, Callback callback) {
        postUnwrapped("system/bgimage", callback);
    }

    public void requestAppraiseType(Context context, UserSystem user, Callback callback) {
        // user must be non-null, since its userId is read before the request is built.
        postUnwrapped("appuser/appraisetype", callback, "userId", user.getUserId());
    }

    public void getBankTypes(Context context, int userId, Callback callback) {
        postUnwrapped("cash/banktypes", callback, "userId", userId);
    }

    public void addAccount(Context context, int userId, int bankTypeId, Account account, Callback callback) {
        // account is read field by field while the form is built, so it must be non-null.
        postUnwrapped("cash/addaccount", callback, "userId", userId, "accountType", account.getAccountType(),
                "bankTypeId", bankTypeId, "banknumber", account.getBanknumber(), "name", account.getName(),
                "isdefault", account.getIsdefault(), "phonenumber", account.getPhonenumber(),
                "remarks", account.getRemarks());
    }

    public void updateAccount(Context context, int userId, int bankTypeId, Account account, Callback callback) {
        postUnwrapped("cash/updateaccount", callback, "userId", userId, "cashaccountId", account.getCashaccountId(),
                "accountType", account.getAccountType(), "bankTypeId", bankTypeId,
                "banknumber", account.getBanknumber(), "name", account.getName(),
                "isdefault", account.getIsdefault(), "phonenumber", account.getPhonenumber(),
                "remarks", account.getRemarks());
    }

    public void applyForMaster(Context context, Callback callback, Integer userId, String name, String phone,
                               String qq, String idNum, String addr, String reason) throws BearException {
        // Of the postUnwrapped callers, only this one turns a RuntimeException raised during the
        // call into BearException. Failures after sending still reach the callback.
        try {
            postUnwrapped("appuser/applymaster", callback, "userId", userId, "name", name, "phone", phone, "qq", qq,
                    "idNum", idNum, "addr", addr, "reason", reason);
        } catch (RuntimeException e) {
            // the form could not be built from the values given
            throw new BearException(e);
        }
    }

    public void search(int userId, int page, int pageSize, String keyword, int type, ApiObserver observer) {
        rxPost("search/public", null, observer, "userId", userId, "page", page, "pageSize", pageSize,
                "keyword", keyword, "type", type);
    }

    public void getSmTestTypes(ApiObserver observer) {
        rxPost("selftest/types", null, observer);
    }

    public void loadAgreement(ApiObserver<String> observer) {
        rxPost("system/agreement", null, observer);
    }

    public void getRewardAmounts(int userId, ApiObserver observer) {
        // last_time is always sent as 0.
        rxPost("askquestion/rewardlist", null, observer, "userId", userId, "last_time", 0);
    }

    /**
     * 签到，返回奖励文字
     */
    public void signIn(Context context, int userId, Callback callback) {
        // Unlike postUnwrapped, this posts to SERVER_URL and hands the raw response to the
        // callback, envelope included.
        DownloadClient.post(SERVER_URL + "appusersignin/signIn.html",
                new FormBody.Builder().add("appuserId", String.valueOf(userId)).build(), callback);
    }

    public void getSignInData(Context context, int userId, Callback callback) {
        // The service is fetched from ManagerRegistry on each call; nothing here caches it.
        ManagerRegistry.getPostObjectService().requestSignInInfo(context, userId, callback);
    }

    /**
     * 说明：保存服务器返回的金币（userPoints#progold#...）到本地用户
     */
    public void saveUserGold(Context context, String[] money, Dao<UserSystem, Integer> dao) throws SQLException {
        // The session user is replaced with whatever updateUserSystem returns, after the database
        // write that call performs.
        UserSystem user = DaoManager.getUserManagerSession().updateUserSystem(context, money, dao);
        UserSessionManager.getInstance().setUserSystem(user);
    }

    public int checkLogin(Context context, UserSystem user) {
        // For example, userId 15 gives LOGIN_STATUS_LOGGED (10), while userId 0 or a null user
        // gives LOGIN_STATUS_NONE (0).
        return user != null && user.getUserId() > 0 ? LOGIN_STATUS_LOGGED : LOGIN_STATUS_NONE;
    }

    public String getSelfTestingUrl(int selfTestingId) {
        // A new builder is made for each call.
        return new SelfTestUrlBuilder().selfTestUrl(selfTestingId);
    }

    @Override
    public void postConsult(Context context, int appuserId, int kind, int expertId, String cover, String imgUrl,
                            String content, int contentType, Callback callback) {
        // Arguments go unchanged to the service from getStarsignTarotService.
        ManagerRegistry.getStarsignTarotService().addQuestion(context, appuserId, kind, expertId, cover,
                imgUrl, content, contentType, callback);
    }

    @Override
    public void postComment(Context context, String content, int appuserId, int parentsId, String imgUrl, int stId,
                            int toAppUserId, int flag, Callback callback) {
        ManagerRegistry.getStarsignTarotService().postReply(context, content, appuserId, parentsId, imgUrl,
                stId, toAppUserId, flag, callback);
    }

    /**
     * Looked up from ManagerRegistry on every call, so the test-user methods below always use the
     * registry's current store.
     */
    private static TestUserStore testUsers() {
        return ManagerRegistry.getTestUserService();
    }

    @Override
    public void requestTestUsers(int appuserId, int page, int contentType, Callback callback) {
        // Remote requests answer through the callback, while the local methods below return their
        // results directly.
        testUsers().requestTestUsers(appuserId, page, contentType, callback);
    }

    @Override
    public void addTestUser(Context context, int appuserId, String realname, String sex, String birthtime,
                            String birthaddress, int contentType, Callback callback) {
        testUsers().requestTestUserAdd(context, appuserId, realname, sex, birthtime, birthaddress, contentType,
                callback);
    }

    @Override
    public void deleteTestUser(Context context, int appuserId, Integer testuserid, Callback callback) {
        testUsers().requestTestUserDelete(context, appuserId, testuserid, callback);
    }

    @Override
    public List<TestUser> getLocalTestUsers(int appuserId) {
        return testUsers().findTestUsers(appuserId);
    }

    @Override
    public boolean addLocalTestUser(TestUser testUser) {
        // The boolean comes straight from the store.
        return testUsers().insertLocalTestUser(testUser);
    }

    @Override
    public boolean deleteLocalTestUser(TestUser testUser) {
        return testUsers().deleteLocalTestUser(testUser);
    }

    @Override
    public void saveLocalTestUser(SmDbOpenHelper helper, TestUser testUser) {
        // These two methods take the database helper from the caller and pass it on.
        testUsers().saveTestUser(helper, testUser);
    }

    @Override
    public void removeLocalTestUser(SmDbOpenHelper helper, int testuserid) {
        testUsers().deleteTestUser(helper, testuserid);
    }
}
