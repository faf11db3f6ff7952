package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.os.Handler;

/**
 * Saved question drafts. Whenever the list is refreshed and no draft is left, message 1 goes to
 * the screen's handler, which shows the empty state.
 */
public class DraftQuestionAdapter extends QuestionEditAdapter {
    private static final int MSG_EMPTY = 1;
    private Context context;

    public DraftQuestionAdapter(Context context, final Handler handler) {
        this.context = context;
        registerAdapterDataObserver(new android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (getData().isEmpty()) {
                    handler.sendEmptyMessage(MSG_EMPTY);
                }
            }
        });
    }

    @Override
    protected Context getItemContext() {
        return context;
    }
}
