// Stand-in for RongCloud IMKit (io.rong.imkit.fragment.ConversationFragment): a plain chat view for
// the conversation named by its uri (rong://<pkg>/conversation/<type>?targetId=...). It lists the
// messages kept on this device, each drawn by its registered provider (or as text), and its input
// bar (tag "rc_extension") sends text messages. The uri's title is kept for the conversation list.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements RongIMClient.OnMessageListener {
    private Uri uri;
    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private BaseAdapter adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
        targetId = uri.getQueryParameter("targetId");
        String title = uri.getQueryParameter("title");
        if (!TextUtils.isEmpty(title) && !"null".equals(title) && targetId != null && RongIM.getInstance() != null) {
            RongIM.getInstance().getRongIMClient().setConversationTitle(type, targetId, title);
        }
        reload();
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getContext());
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The input bar here is only a text box and a send button; RongCloud's extension bar also
        // offers emoji, voice and plugin panels.
        LinearLayout bar = new LinearLayout(getContext());
        bar.setTag("rc_extension");
        final EditText input = new EditText(getContext());
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text) && targetId != null && RongIM.getInstance() != null) {
                    RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), text, null);
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().getRongIMClient().addOnMessageListener(this);
        }
        reload();
        return root;
    }

    @Override
    public void onDestroyView() {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().getRongIMClient().removeOnMessageListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onMessage(Message message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }
    }

    private void reload() {
        if (adapter == null || targetId == null || RongIM.getInstance() == null) {
            return;
        }
        messages.clear();
        // Only messages sent on this device appear, read from the client's memory; the real
        // fragment also shows messages received from the server.
        messages.addAll(RongIM.getInstance().getRongIMClient().getHistoryMessages(type, targetId));
        adapter.notifyDataSetChanged();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message m = messages.get(position);
            IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(m.getContent().getClass());
            if (provider != null) {
                View view = provider.newView(parent.getContext(), parent);
                provider.bindView(view, position, m.getContent(), UIMessage.obtain(m));
                return view;
            }
            TextView tv = new TextView(parent.getContext());
            tv.setText(m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent() : m.getContent().getClass().getSimpleName());
            return tv;
        }
    }
}
