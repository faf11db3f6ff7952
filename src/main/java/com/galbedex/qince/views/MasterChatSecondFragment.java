/*
 * Second step of the chat flow. It shows the service type picked earlier, which is read from the
 * MasterChatActivity's shared MasterQuestion. It checks that the trimmed description is not empty,
 * writes it into that same question, and posts the question as a new order. On success it copies
 * the order id and status back onto the question and tells the activity to move to page 2. The
 * next button stays disabled while the request is in flight.
 */
package com.galbedex.qince.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.dao.entity.MasterQuestion;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.qince.R;
import com.galbedex.qince.api.MasterOrderApi;

import java.io.IOException;

import okhttp3.Call;

/**
 * 约聊大师第二步: describe the question; submitting creates the order and moves on to paying.
 */
public class MasterChatSecondFragment extends BaseFragment {

    private EditText contentEt;
    private TextView typeTv;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_chat_with_master_second;
    }

    @Override
    protected void initViewsAndEvents(View root) {
        contentEt = (EditText) root.findViewById(R.id.master_question_et);
        typeTv = (TextView) root.findViewById(R.id.master_second_type_tv);
        final Button nextBtn = (Button) root.findViewById(R.id.master_next_btn);
        // The cast assumes the host is MasterChatActivity; any other host throws
        // ClassCastException here.
        typeTv.setText(((MasterChatActivity) getActivity()).getMasterQuestion().getTypename());
        // a form with nothing to load
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().dismiss();
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEt.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getContext(), "请描述您要咨询的问题", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabling the button before submitting stops a second tap from sending a second
                // insert.
                nextBtn.setEnabled(false);
                submit(content, nextBtn);
            }
        });
    }

    /**
     * The pager builds this page ahead of step one's choice, so the chosen service is shown on arrival.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before initViewsAndEvents has run, while typeTv is still
        // null, so the null check skips that case.
        if (isVisibleToUser && typeTv != null) {
            typeTv.setText(((MasterChatActivity) getActivity()).getMasterQuestion().getTypename());
        }
    }

    /**
     * The server answers the created order; its id and status are kept on the activity's question.
     */
    private void submit(String content, final Button nextBtn) {
        final MasterChatActivity activity = (MasterChatActivity) getActivity();
        final MasterQuestion question = activity.getMasterQuestion();
        // The description is written into the activity's question object, so later steps and the
        // request body see the same instance.
        question.setContent(content);
        MasterOrderApi.getService().insertMasterQuestion(question, new ResponseCallback<MasterQuestion>(this) {
            @Override
            protected void _onResponse(Call call, MasterQuestion order) throws IOException {
                // The order id and status are copied from the server's answer onto the shared
                // question so that the paying step can use them.
                question.setOrderid(order.getOrderid());
                question.setStatus(order.getStatus());
                activity.onFragmentChanged(2);
            }

            @Override
            public void _onFinished() {
                // The button is re-enabled after the base finishing logic runs, so the user can
                // try again.
                super._onFinished();
                nextBtn.setEnabled(true);
            }
        });
    }
}
