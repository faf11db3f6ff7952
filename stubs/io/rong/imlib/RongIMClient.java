// Stand-in for RongCloud IMLib (io.rong.imlib.RongIMClient). There is no chat server here: connect
// succeeds for any token the app's server gave (onSuccess with the user id before its "@"; an empty
// token is onTokenIncorrect), and sent messages are only kept on this device, per conversation, for
// the conversation screens to show.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {
    public enum ErrorCode {RC_NET_UNAVAILABLE, RC_CONN_USER_OR_PASSWD_ERROR}

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    /** Told of every message kept. */
    public interface OnMessageListener {
        void onMessage(Message message);
    }

    private final Map<String, List<Message>> messages = new ConcurrentHashMap<>();
    private final Map<String, String> titles = new ConcurrentHashMap<>();
    private final List<OnMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void connect(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
        } else {
            callback.onSuccess(token.contains("@") ? token.substring(0, token.indexOf('@')) : token);
        }
    }

    public void logout() {
        messages.clear();
        titles.clear();
    }

    public Message sendMessage(Message message) {
        List<Message> list = messages.get(key(message.getConversationType(), message.getTargetId()));
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            messages.put(key(message.getConversationType(), message.getTargetId()), list);
        }
        list.add(message);
        for (OnMessageListener l : listeners) {
            l.onMessage(message);
        }
        return message;
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** The last message of each conversation kept, the newest first. */
    public List<Message> getLatestMessages() {
        List<Message> latest = new ArrayList<>();
        for (List<Message> list : messages.values()) {
            latest.add(list.get(list.size() - 1));
        }
        Collections.sort(latest, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return latest;
    }

    /** The title a conversation was opened with, or null. */
    public String getConversationTitle(Conversation.ConversationType type, String targetId) {
        return titles.get(key(type, targetId));
    }

    public void setConversationTitle(Conversation.ConversationType type, String targetId, String title) {
        titles.put(key(type, targetId), title);
    }

    public void addOnMessageListener(OnMessageListener listener) {
        listeners.add(listener);
    }

    public void removeOnMessageListener(OnMessageListener listener) {
        listeners.remove(listener);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }
}
