package io.rong.imkit.activity;

import android.os.Bundle;
import android.view.View;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 会话页: a qince order chat shows its input bar only while the order is open.
 */
public class MyConversationFragment extends ConversationFragment {

    private boolean chatOver;

    /**
     * isAssess "1" (or none) keeps the input bar; any other value means the order's chat is over
     * and the bar is hidden.
     */
    public void setChatOver(String isAssess) {
        chatOver = isAssess != null && !"1".equals(isAssess);
        showInputBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showInputBar();
        // The conversation is shown, so the host's loading tip can go.
        if (getActivity() instanceof RongIMConversationActivity) {
            ((RongIMConversationActivity) getActivity()).notifyGetInfoBack(true);
        }
    }

    private void showInputBar() {
        View bar = getView() == null ? null : getView().findViewWithTag("rc_extension");
        if (bar != null) {
            bar.setVisibility(chatOver ? View.GONE : View.VISIBLE);
        }
    }
}
