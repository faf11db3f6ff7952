/*
 * A plain RecyclerView adapter, not built on BaseRVAdapter, that keeps its own list and builds one
 * text line per sub-reply with the author's name coloured. A tap reads the parent reply from
 * question.getSmAskReplyJsons() at replyPosition, so that list must be set before the first tap.
 * ReplyAdapter sets it just before creating this adapter. The bean built on a tap goes to the
 * ReplyInputController, which is then asked to show its input.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.ReplyTempBean;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.ExpressionUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ContentFormatUtil;
import com.galbedex.sm.ui.util.ReplyInputController;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-replies under the reply at replyPosition of the question, one line each: "name 回复 to:
 * text". A tap aims the reply input at that sub-reply's author under the same parent reply; a
 * visitor is sent to log in.
 */
public class SubReplyAdapter extends RecyclerView.Adapter<SubReplyAdapter.SubReplyHolder> {
    private RxAppCompatActivity activity;
    private SmAskQuestionJson question;
    private UserSystem loginUser;
    /**
     * Index of the parent reply in the question's reply list, not in this adapter's own data.
     */
    private int replyPosition;
    private ReplyInputController inputController;
    /**
     * Starts empty so getItemCount returns 0 before setDataList is called.
     */
    private List<SmAskReplyJson> dataList = new ArrayList<>();

    public SubReplyAdapter(RxAppCompatActivity activity, SmAskQuestionJson question, UserSystem loginUser, int replyPosition) {
        this.activity = activity;
        this.question = question;
        this.loginUser = loginUser;
        this.replyPosition = replyPosition;
    }

    public void setReplyInputController(ReplyInputController inputController) {
        this.inputController = inputController;
    }

    public void setDataList(List<SmAskReplyJson> dataList) {
        // A null list is replaced by an empty one, so binding and counting never meet null. The
        // given list is held, not copied.
        this.dataList = dataList != null ? dataList : new ArrayList<SmAskReplyJson>();
        notifyDataSetChanged();
    }

    @Override
    public SubReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubReplyHolder(LayoutInflater.from(activity).inflate(R.layout.item_sub_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(SubReplyHolder holder, int position) {
        final SmAskReplyJson reply = dataList.get(position);
        String name = reply.getUserName() == null ? "" : reply.getUserName();
        String to = reply.getTouserName() == null ? "" : reply.getTouserName();
        // With name Tom and addressee Ann this gives "Tom 回复 Ann："; with no addressee it gives
        // just "Tom：".
        String head = to.length() > 0 ? name + " 回复 " + to + "：" : name + "：";
        SpannableString text = ExpressionUtil.getExpressionString(activity, head + ContentFormatUtil.format(reply.getReplyDes()), ExpressionUtil.FACE_PATTERN);
        // The colour span runs from 0 to name.length(), which covers the author's name at the
        // start of head. An empty name gives an empty span.
        text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.sub_reply_name)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.content.setText(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginUser == null) {
                    BaseConfig.goToLoginActivity(activity);
                } else if (inputController != null) {
                    // The parent comes from the question, not from this sub-reply, so the new text
                    // goes under the top-level reply. The addressee is this sub-reply's author.
                    SmAskReplyJson parent = question.getSmAskReplyJsons().get(replyPosition);
                    ReplyTempBean bean = new ReplyTempBean();
                    bean.setAppUserId(loginUser.getUserId());
                    bean.setAppUserType(loginUser.getAppraiseType());
                    bean.setParentsId(parent.getSmAskReplyId());
                    bean.setStId(question.getSmAskQuestionId());
                    bean.setUserName(reply.getUserName());
                    bean.setToappuser(reply.getAppuserId());
                    inputController.setReplyTempBean(bean);
                    inputController.showInput();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class SubReplyHolder extends RecyclerView.ViewHolder {
        TextView content;

        SubReplyHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder and reused on every bind.
            content = (TextView) itemView.findViewById(R.id.tv_sub_reply_content);
        }
    }
}
