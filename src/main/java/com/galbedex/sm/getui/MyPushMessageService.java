/*
 * Handles push events that arrive as start intents, where the integer "what" extra chooses one of
 * three paths: bind a push client id to the logged-in user, broadcast that a message arrived, or
 * open a screen from a pass-through payload. onCreate loads the DAOs and the current UserSystem
 * once. bindCid reloads that user, and routeNotification reads the cached copy. A cid that arrives
 * before login is parked in shared preferences. After login, a changed cid is tagged with the push
 * SDK, posted to the server and, on a "1" reply, saved on the local user row.
 */
package com.galbedex.sm.getui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.j256.ormlite.dao.Dao;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.Messages;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.sm.ui.views.WebViewActivity;
import com.galbedex.sm.ui.views.myinfo.FollowAndFansActivity;
import com.galbedex.sm.ui.views.myinfo.MentionRecordActivity;
import com.galbedex.sm.ui.views.myinfo.MyMessageActivity;
import com.galbedex.sm.ui.views.ques.QuestionDetailActivity;
import com.orhanobut.logger.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyPushMessageService extends Service {

    /**
     * Intent extra keys read by onStartCommand. EXTRA_CUSTOM_CONTENT carries the JSON payload for
     * both TYPE_MESSAGE and TYPE_PAGE_GOTO, and EXTRA_USER_ID carries the push client id for
     * TYPE_BIND.
     */
    public static final String EXTRA_WHAT = "what";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CUSTOM_CONTENT = "customContentString";
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Values of EXTRA_WHAT. An intent without that extra reads as 0, which matches none of them
     * and is ignored.
     */
    public static final int TYPE_BIND = 0x1;
    public static final int TYPE_MESSAGE = 0x2;
    public static final int TYPE_PAGE_GOTO = 0x3;


    protected Dao<Messages, Integer> messagesDao;

    private Context context;
    private SmDbOpenHelper dbHelper = null;


    private Dao<UserSystem, Integer> userSystemDao;
    /**
     * Logged-in user cached in onCreate and refreshed by bindCid; it is null when nobody is logged
     * in. The fans case in routeNotification reads its user id.
     */
    private UserSystem userSystem;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service, so binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Any failure while opening the DAOs or loading the user is only printed, leaving those
        // fields null for later calls.
        try {
            if (dbHelper == null) {
                dbHelper = SmApplication.getHelper();
            }
            userSystemDao = dbHelper.getUserSystemDao();
            userSystem = ManagerRegistry.getUserService().getUserSystem(userSystemDao, getApplicationContext());
            messagesDao = dbHelper.getMessagesDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Dispatch on the request type. An exception from any handler is logged and stops the
            // service.
            try {
                int what = intent.getIntExtra(EXTRA_WHAT, 0);
                switch (what) {
                    case TYPE_BIND:
                        String cid = intent.getStringExtra(EXTRA_USER_ID);
                        bindCid(cid);
                        break;

                    case TYPE_MESSAGE:
                        String message = intent.getStringExtra(EXTRA_MESSAGE);
                        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
                        this.sendOpenQsBroadcast(message, customContent);
                        break;

                    case TYPE_PAGE_GOTO:
                        String customContentString = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
                        handlePassThrough(customContentString);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                stopSelf();
                e.printStackTrace();
            }
        }
        // The TYPE_BIND path never calls stopSelf, so the service stays running after it. The
        // other two paths stop it themselves.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Binds a push client id to the current user. Example: cid "abc" arrives with nobody logged
     * in, so {"cid":"abc"} is saved under "getui_cid". If the user's stored getui id is already
     * "abc", nothing happens. If the stored id differs, tags are set and the server bind request
     * is sent.
     */
    private void bindCid(String cid) {
        try {
            // Reloaded on every bind so that a login after onCreate is seen. On SQLException the
            // previously cached value stays.
            userSystem = ManagerRegistry.getUserService().getUserSystem(userSystemDao, getApplicationContext());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (userSystem == null) {
            Map<String, String> map = new ArrayMap<>();
            map.put("cid", cid);
            //登录之前推过来的,缓存信息,待登录后再进行操作
            AppUtil.saveToSharePreference("getui_cid", map);
        } else {
            Logger.e("个推推送注册,uiId:" + cid);
            Logger.e("当前帐号userid:" + userSystem.getUserId());
            // Compares against the cid stored on the local user row, so a repeated registration
            // with the same cid sends neither a tag call nor a request.
            if (!TextUtils.equals(cid, userSystem.getGetuiId())) {
                setPushTags(userSystem, cid);
                ManagerRegistry.getModeImpl().savePushBindInfo(userSystem.getUserId(), cid,
                        new ResultUICallback() {
                            @Override
                            public void onNext(Object o) {
                                String result = (String) o;
                                handleBindResult(result);
                            }

                            public void handleBindResult(String result) {
                                // Only the literal reply "1" counts as success, and only then does
                                // the local row take the new cid. After a failed bind the stored
                                // id still differs, so the next bindCid with this cid tries again.
                                if (!TextUtils.isEmpty(result) && "1".equals(result)) {
                                    try {
                                        Logger.d("个推推送服务启动，绑定的uid和cid：" + userSystem.getUserId() + "----->" + cid);
                                        GenericDao<UserSystem> dao = new GenericDao<UserSystem>(userSystemDao);
                                        userSystem.setGetuiId(cid);
                                        dao.update(userSystem);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.unShowDefaultMessage());
            }
        }
    }


    /**
     * Builds exactly three push tags. The first is always "注册用户". The second is chosen by whether
     * appraiseType is 1 or anything else. The third is a login-type tag chosen by substring tests
     * on the login name, in a fixed order where the first match wins. Example: a login name
     * containing "yj" and none of the earlier markers gets 游客登录, and one matching nothing gets
     * 手机登录.
     */
    private void setPushTags(UserSystem user, String cid) {
        List<String> tags = new ArrayList<>();
        tags.add("注册用户");
        if (user.getAppraiseType() == 1) {//认证大师
            tags.add("认证大师");
        } else {
            tags.add("普通用户");
        }
        String loginType = user.getLoginName();
        // `"wxsm__".replace("_", "")` evaluates to "wxsm", so each of these tests is a plain
        // substring check on the login name.
        if (loginType.contains("wxsm__".replace("_", ""))) {
            tags.add("微信登录");
        } else if (loginType.contains("txsm__".replace("_", ""))) {
            tags.add("QQ登录");
        } else if (loginType.contains("xlsm__".replace("_", ""))) {
            tags.add("微博登录");
        } else if (loginType.contains("yj")) {
            tags.add("游客登录");
        } else {
            tags.add("手机登录");
        }
        // Each tag name is wrapped in its own Tag object, because the SDK call takes a Tag array
        // plus the cid.
        String[] tagArray = tags.toArray(new String[tags.size()]);
        Tag[] targs = new Tag[tagArray.length];
        for (int i = 0; i < tagArray.length; i++) {
            Tag t = new Tag();
            t.setName(tagArray[i]);
            targs[i] = t;
        }
        // The result code is only turned into a log message. A failure is not retried and does not
        // stop the server bind request that bindCid sends next.
        int resultCode = PushManager.getInstance().setTag(this, targs, cid);
        // Default text, kept for any code that is not listed below.
        String msg = "设置标签失败,未知异常";
        switch (resultCode) {
            case 0:
                msg = "设置标签成功";
                break;
            case 20001:
                msg = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                msg = "设置标签失败, 频率过快, 两次间隔应大于1s";
                break;
            case 20003:
                msg = "设置标签失败, 标签重复";
                break;
            case 20004:
                msg = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                msg = "设置标签失败, 未知异常";
                break;
            case 20006:
                msg = "设置标签失败, tag 为空";
                break;
            case 20008:
                msg = "还未登陆成功";
                break;
            case 20009:
                msg = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                msg = "已存 tag 超过限制";
                break;
            default:
                break;
        }
        Logger.t("getui").d(msg);
    }

    /**
     * Pass-through path: sends the unread-message broadcast first, then opens a screen from the
     * payload. Because routeNotification catches its own exceptions, stopSelf is reached whether
     * or not routing succeeded.
     */
    private void handlePassThrough(String customContentString) {
        Logger.t("sm_getui").i("透传带有:pageGoto：" + customContentString);
        BaseConfig.sendUnreadMessageBroadcast(getApplicationContext());
        routeNotification(customContentString);
        stopSelf();
    }


    /**
     * Maps the payload's pageGoto number to a screen; a missing or JSON-null pageGoto reads as 0.
     * Values 2, 6, 7 and 8 open the question named by smqId, 3 opens the fans list, 12 opens the
     * mention records and 13 opens a web page. Every other value, including 0, opens the message
     * center. Example: {"pageGoto":7,"smqId":42} opens question 42.
     */
    private void routeNotification(String customContentString) {
        try {
            // A null or empty payload opens nothing, since the whole switch sits inside this
            // check.
            if (customContentString != null & !TextUtils.isEmpty(customContentString)) {
                // Malformed JSON or a missing smqId throws into the catch below, so no screen
                // opens for that payload.
                JSONObject jsonObject = new JSONObject(customContentString);
                int pageGoto = jsonObject.isNull("pageGoto") ? 0 : jsonObject.getInt("pageGoto");
                switch (pageGoto) {
                    case 2:
                        int smqId = jsonObject.getInt("smqId");
                        openQuestionDetail(smqId);
                        return;
                    case 3:
                        //跳转到新粉丝页面
                        Intent intentFans = new Intent(getApplicationContext(), FollowAndFansActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because these activities are started
                        // from a service context rather than an activity.
                        intentFans.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentFans.putExtra("intentvalue", 1);
                        // Uses the cached userSystem, so this case relies on the user having been
                        // loaded in onCreate or bindCid.
                        intentFans.putExtra("userId", userSystem.getUserId());
                        startActivity(intentFans);
                        return;
                    case 6:
                    case 7:
                    case 8:
                        smqId = jsonObject.getInt("smqId");
                        openQuestionDetail(smqId);
                        return;
                    case 12:
                        Intent intent1 = new Intent(getApplicationContext(), MentionRecordActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        return;
                    case 13:
                        Intent pushToWeb = new Intent(getApplicationContext(), WebViewActivity.class);
                        pushToWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The title falls back to an empty string when the payload has none, while
                        // url decides between the web view and the message center.
                        String title = "";
                        String url;
                        // Without a url the message center opens instead.
                        if (!jsonObject.isNull("url")) {
                            if (!jsonObject.isNull("title")) {
                                title = jsonObject.getString("title");
                            }
                            url = jsonObject.getString("url");
                            pushToWeb.putExtra(WebViewActivity.TITLE, title);
                            pushToWeb.putExtra(WebViewActivity.URL, url);
                            startActivity(pushToWeb);
                        } else {
                            openMessageCenter();
                            return;
                        }
                        return;
                    default:
                        break;
                }
                openMessageCenter();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TestData", "MyPushMessageService-onNotification-error:" + e);
        }
    }

    /**
     * Fallback destination. It also sends the user-gold-change broadcast before opening
     * MyMessageActivity.
     */
    private void openMessageCenter() {
        BaseConfig.sendUserGoldChangeBroadcast(context);
        Intent intent1 = new Intent(getApplicationContext(), MyMessageActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
    }

    //打开问题详情界面
    private void openQuestionDetail(int qsId) {
        Intent questionDetailIntent = new Intent(getApplicationContext(), QuestionDetailActivity.class);
        questionDetailIntent.putExtra("smAskQuestionId", qsId);
        questionDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(questionDetailIntent);
    }

    /**
     * Broadcasts action "com.master.openqs" with extra red=1, then stops the service.
     */
    private void sendOpenQsBroadcast(String message, String customContent) {
        Intent bIntent = new Intent("com.master.openqs");
        bIntent.putExtra("red", 1);
        sendBroadcast(bIntent);
        stopSelf();
    }

}
