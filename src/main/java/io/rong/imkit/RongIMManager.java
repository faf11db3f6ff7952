package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;
import com.galbedex.baseproject.util.AppUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.activity.RongIMConversationActivity;
import io.rong.imkit.conversationprovider.RewardContainerItemProvider;
import io.rong.imkit.conversationprovider.message.SmRewardMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 融云IM管理: init, token, connect, logout, and opening conversations through
 * rong://&lt;package&gt;/conversation/&lt;type&gt; uris.
 */
public class RongIMManager {

    /**
     * The field is volatile so that the double-checked locking in getInstance never publishes a
     * reference to a partly built instance.
     */
    private static volatile RongIMManager instance;

    public static RongIMManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (RongIMManager.class) {
                if (instance == null) {
                    instance = new RongIMManager();
                }
            }
        }
        return instance;
    }

    /**
     * Connect callback that only logs; callers override what they need.
     */
    public static class SimpleConnectCallback extends RongIMClient.ConnectCallback {
        @Override
        public void onSuccess(String userId) {
            Logger.d("RongIM connected: " + userId);
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            Logger.d("RongIM connect error: " + errorCode);
        }

        @Override
        public void onTokenIncorrect() {
            Logger.d("RongIM token incorrect");
        }
    }

    /**
     * Registers the reward message, then asks the server for the logged-in user's token, stores it
     * for the conversation screen and connects. Without a login only the SDK is set up.
     */
    public void initRongIM(Context context) {
        RongIM.init(context.getApplicationContext());
        RongIM.registerMessageType(SmRewardMessage.class);
        RongIM.registerMessageTemplate(new RewardContainerItemProvider());
        final UserSystem me = UserSessionManager.getInstance().getUserSystem();
        if (me == null) {
            return;
        }
        ManagerRegistry.getModeImpl().getRongIMToken(me.getUserId(), new SimpleSubscriber<ReturnJson>() {
            @Override
            public void onNext(ReturnJson returnJson) {
                // Only a code 1 reply with non-empty content is taken as a token. Any other reply
                // is dropped without a log, which leaves the client unconnected.
                if (returnJson.getCode() == 1 && !TextUtils.isEmpty(returnJson.getContent())) {
                    // The user id is stored as text beside the token, under the RongIMConfig keys,
                    // before the connect starts.
                    saveToken(returnJson.getContent(), String.valueOf(me.getUserId()));
                    connect(returnJson.getContent(), new SimpleConnectCallback());
                }
            }
        });
    }

    public void connect(String token, SimpleConnectCallback callback) {
        RongIM.connect(token, callback);
    }

    /**
     * Disconnects and forgets the stored token.
     */
    public void logout() {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().logout();
        }
        // Empty strings overwrite both stored values instead of removing the keys. This runs even
        // when the SDK instance is null.
        saveToken("", "");
    }

    private void saveToken(String token, String uid) {
        Map<String, String> map = new HashMap<>();
        map.put(RongIMConfig.PREFS_KEY_TOKEN, token);
        map.put(RongIMConfig.PREFS_KEY_UID, uid);
        AppUtil.saveToSharePreference(RongIMConfig.PREFS_RONGIM, map);
    }

    public void startPrivateConversation(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, null, title, null);
    }

    /**
     * A qince order chat: mid is the order id, isAssess "1" keeps the input open.
     */
    public void startPrivateConversation(Context context, String targetId, String mid, String title, String isAssess) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, mid, title, isAssess);
    }

    public void startCustomerServiceChat(Context context) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, RongIMConfig.CustomerService_ID, null, "客服", null);
    }

    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String mid, String title, String isAssess) {
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        if (mid != null) {
            builder.appendQueryParameter("mid", mid);
        }
        if (isAssess != null) {
            builder.appendQueryParameter("isAssess", isAssess);
        }
        Intent intent = new Intent(context, RongIMConversationActivity.class).setData(builder.build());
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK; without it, Android throws at startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the app's message centre (MyMessageActivity, reached by its action).
     */
    public void startMyMessageActivity(Context context) {
        Intent intent = new Intent(SmApplication.ACTION_HEADER + ".MyMessageActivity");
        // Restricting the implicit intent to this app's package stops another app that declares
        // the same action from receiving it.
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Tells the master in the private chat that the user has paid (status 1) or booked the order.
     */
    public void sendStartChatMessageToChatRoom(String targetId, String masterName, String userName, int status) {
        if (RongIM.getInstance() == null) {
            return;
        }
        // Status 1 selects the paid wording; any other status selects the booked wording. For
        // example, userName "A", masterName "B" and status 0 give "A 发起了约聊，请 B 大师开始解答".
        String text = userName + (status == 1 ? " 已支付约聊订单，" : " 发起了约聊，") + "请 " + masterName + " 大师开始解答";
        RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text)), text, null);
    }
}
