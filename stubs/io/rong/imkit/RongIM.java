// Stand-in for RongCloud IMKit (io.rong.imkit.RongIM): the IM entry. init makes the local client
// (see io.rong.imlib.RongIMClient: no chat server, messages stay on this device); message providers
// registered here draw their content type in ConversationFragment.
package io.rong.imkit;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIM {
    private static RongIM instance;
    private final RongIMClient client = new RongIMClient();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new ConcurrentHashMap<>();

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RongIM();
        }
    }

    /** Null until init has run. */
    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (instance == null) {
            callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
        } else {
            instance.client.connect(token, callback);
        }
    }

    /**
     * Does nothing in this stub; in RongCloud IMKit this registers the content type with the IM
     * library so it can be sent and received.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (instance != null && tag != null) {
            instance.templates.put(tag.messageContent(), provider);
        }
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> type) {
        return templates.get(type);
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    /**
     * pushContent and pushData are ignored here; RongCloud uses them for the push notification.
     */
    public Message sendMessage(Message message, String pushContent, String pushData) {
        return client.sendMessage(message);
    }

    public void logout() {
        client.logout();
    }
}
