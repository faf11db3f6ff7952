// Stand-in for RongCloud IMKit (io.rong.imkit.fragment.SubConversationListFragment): the list of the
// conversations kept on this device, newest first, of the type its activity's uri names
// (rong://<pkg>/conversationlist/<type>; any type when the uri names none). Each row shows the
// conversation's title (its target id when it has none) and its last message; a tap opens the
// conversation by its uri (rong://<pkg>/conversation/<type>?targetId=...&title=...).
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class SubConversationListFragment extends Fragment {
    private final List<Message> conversations = new ArrayList<>();
    private ArrayAdapter<Message> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<Message>(getContext(), 0, conversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Message m = getItem(position);
                // Each row shows only a title and the last message; RongCloud's list rows also
                // show the portrait, time and unread count.
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(parent.getContext());
                title.setText(title(m));
                row.addView(title);
                TextView last = new TextView(parent.getContext());
                last.setText(summary(m));
                row.addView(last);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = conversations.get(position);
                Uri.Builder uri = Uri.parse("rong://" + getContext().getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(m.getConversationType().getName())
                        .appendQueryParameter("targetId", m.getTargetId());
                String title = client().getConversationTitle(m.getConversationType(), m.getTargetId());
                if (title != null) {
                    uri.appendQueryParameter("title", title);
                }
                startActivity(new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(getContext().getPackageName()));
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt only on resume and does not refresh while shown, unlike RongCloud's,
        // which updates as new messages arrive.
        conversations.clear();
        if (RongIM.getInstance() != null) {
            Conversation.ConversationType type = type();
            for (Message m : client().getLatestMessages()) {
                if (type == null || type == m.getConversationType()) {
                    conversations.add(m);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private RongIMClient client() {
        return RongIM.getInstance().getRongIMClient();
    }

    private Conversation.ConversationType type() {
        Uri data = getActivity().getIntent().getData();
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (data != null && t.getName().equals(data.getLastPathSegment())) {
                return t;
            }
        }
        return null;
    }

    private String title(Message m) {
        String title = client().getConversationTitle(m.getConversationType(), m.getTargetId());
        return title != null ? title : m.getTargetId();
    }

    @SuppressWarnings("unchecked")
    private CharSequence summary(Message m) {
        if (m.getContent() instanceof TextMessage) {
            return ((TextMessage) m.getContent()).getContent();
        }
        IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(m.getContent().getClass());
        return provider != null ? provider.getContentSummary(m.getContent()) : "";
    }
}
