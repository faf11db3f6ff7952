/*
 * Lists the sub-replies under one parent reply, showing each sender, an optional target name,
 * formatted text with expressions, and a time. replies starts null, so setReplies must be called
 * before the RecyclerView asks for the item count. Tapping a row or its reply button either sends
 * a signed-out user to login or prepares a ReplyTempBean on the ReplyInputController given through
 * setInputController, then shows the input. A long press offers to copy the text. parentReply
 * supplies the fallback sender name and the parent id for new replies.
 */
package com.galbedex.sm.ui.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.ReplyTempBean;
import com.galbedex.baseproject.dao.entity.SmUserDynamicsReplyJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.util.ExpressionUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ContentFormatUtil;
import com.galbedex.sm.ui.util.ReplyInputController;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class SubReplyAdapter2 extends RecyclerView.Adapter<SubReplyAdapter2.ReplyViewHolder> {
    private UserSystem currentUser;
    private RxAppCompatActivity activity;
    /**
     * Set by setReplies and indexed directly; the adapter keeps the caller's list rather than a
     * copy.
     */
    private List<SmUserDynamicsReplyJson> replies;
    private ReplyInputController inputController;
    private SmUserDynamicsReplyJson parentReply;



    public SubReplyAdapter2(RxAppCompatActivity activity, UserSystem currentUser, SmUserDynamicsReplyJson parentReply) {
        this.parentReply = parentReply;
        this.currentUser = currentUser;
        this.activity = activity;
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ReplyViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with the activity's inflater and attached to parent only for its layout params.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_ques_sub_reply, parent, false);
        return new ReplyViewHolder(itemView);

    }

    public void bindHolder(final ReplyViewHolder holder, int position) {
        final TextView contentView = (TextView) holder.getContent();
        final SmUserDynamicsReplyJson reply = replies.get(position);
        String fusername = reply.getFusername();
        // An empty sender name falls back to the parent reply's sender name.
        if(TextUtils.isEmpty(fusername)){
            fusername = parentReply.getFusername();
        }
        final String name = fusername;
        holder.name.setText(name);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserInfoActivity.class);
                intent.putExtra("otherUserId", reply.getFid());
                activity.startActivity(intent);
            }
        });

        // When the sub-reply comes from the parent's author, no target name is shown; otherwise
        // the target shows only when tusername is non-empty. Each branch sets visibility, because
        // recycled holders keep the last state.
        if (parentReply.getFid() != null && parentReply.getFid().equals(reply.getFid())) {
            holder.targetName.setVisibility(View.GONE);
        }else{
            String tusername = reply.getTusername();
            if (!TextUtils.isEmpty(tusername)) {
                holder.targetName.setText(tusername);
                holder.targetName.setVisibility(View.VISIBLE);
            } else {
                holder.targetName.setVisibility(View.GONE);
            }
        }


        holder.tip1.setVisibility(View.GONE);
        holder.tip2.setVisibility(View.GONE);

        holder.targetName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserInfoActivity.class);
                // The target link opens the profile of getTid(), while the sender link above uses
                // getFid().
                intent.putExtra("otherUserId", reply.getTid());
                activity.startActivity(intent);
            }
        });

        String content = reply.getContent();
        if (TextUtils.isEmpty(content)) {
            content = "无回复内容";
        }
        View itemView = holder.itemView;
        // The voice layout is hidden and the text view shown on every bind, so a recycled row
        // never keeps a voice state.
        itemView.findViewById(R.id.item_comment_voice_layout).setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        renderContent(holder, content);
        holder.time.setText(" " + reply.getCreatetime());

        // Shared by the row and its reply button. With no current user it opens login; with no
        // input controller it does nothing. Otherwise it reuses the pending draft when that draft
        // has the same parent id and recipient fid, and if not it replaces the draft with a new
        // bean addressed to this reply's sender.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentUser == null) {
                    BaseConfig.goToLoginActivity(activity);
                } else {
                    if (inputController != null) {
                        ReplyTempBean replyTempBean = inputController.getReplyTempBean();
                        // getParentsId() is unboxed with intValue(), so the controller's current
                        // bean and its parent id must be non-null when this runs.
                        if (parentReply.getFid() != null && parentReply.getId() == replyTempBean.getParentsId().intValue() &&
                                reply.getFid() != null && reply.getFid().equals(replyTempBean.getToappuser())) {
                            inputController.showInput();
                        } else {
                            ReplyTempBean bean = new ReplyTempBean();
                            bean.setAppUserId(currentUser.getUserId());
                            bean.setAppUserType(currentUser.getAppraiseType());
                            bean.setParentsId(parentReply.getId());
                            // The new draft uses the reply's did as stId and its sender fid as
                            // recipient, with the parent reply's id as parent.
                            bean.setStId(reply.getDid());
                            bean.setUserName(reply.getFusername());
                            bean.setToappuser(reply.getFid());
                            inputController.setReplyTempBean(bean);
                            inputController.showInput();
                        }
                    }
                }
            }
        };
        itemView.setOnClickListener(listener);
        itemView.findViewById(R.id.item_sub_reply_btn).setOnClickListener(listener);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(activity).setItems(new String[]{"复制评论"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies the text as currently displayed, after formatting and expression
                        // rendering.
                        AppUtil.copyToBoard(activity,contentView.getText().toString(),"已复制到剪切板");
                        dialog.dismiss();
                    }
                }).create().show();
                return true;
            }
        });
        // Only the last row hides its divider; with three replies, position 2 has no line.
        if (position == getItemCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

    }




    public void setInputController(ReplyInputController inputController) {
        this.inputController = inputController;
    }

    private void renderContent(ReplyViewHolder replyViewHolder, String content) {
        // Hides the image view and shows the text view. The content is passed through
        // ContentFormatUtil.format, and ExpressionUtil.getExpressionString with FACE_PATTERN then
        // builds the spannable text that is set on the view.
        TextView tvContent = replyViewHolder.getContent();

        replyViewHolder.getContentImage().setVisibility(View.GONE);


        tvContent.setVisibility(View.VISIBLE);
        String newstr = ContentFormatUtil.format(content);
        tvContent.setText(ExpressionUtil.getExpressionString(activity, newstr, ExpressionUtil.FACE_PATTERN), TextView.BufferType.SPANNABLE);
    }


    public void setReplies(List<SmUserDynamicsReplyJson> replies) {
        this.replies = replies;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions; RecyclerView uses them only when stable ids are enabled.
        return position;
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    /**
     * Finds all row views once, at creation, so binding reads the fields directly.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {

        private TextView content;
        private ImageView contentImage;
        ImageView line;
        TextView time;
        TextView name;
        TextView targetName;
        TextView tip1;
        TextView tip2;
        TextView voice;
        TextView voiceDuration;
        ImageView voiceAdmin;

        ReplyViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            contentImage = (ImageView) itemView.findViewById(R.id.iv_content);
            line = (ImageView) itemView.findViewById(R.id.line);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            name = (TextView) itemView.findViewById(R.id.item_sub_reply_name);
            targetName = (TextView) itemView.findViewById(R.id.item_sub_reply_name2);
            tip1 = (TextView) itemView.findViewById(R.id.tv_user_tip1);
            tip2 = (TextView) itemView.findViewById(R.id.tv_user_tip2);
            voiceDuration = (TextView) itemView.findViewById(R.id.item_iv_content_voice_duration);
            voiceAdmin = (ImageView) itemView.findViewById(R.id.item_iv_content_voice_admin);
            voice=(TextView)itemView.findViewById(R.id.item_iv_content_voice);
        }

        public TextView getContent() {
            return content;
        }

        public void setContent(TextView content) {
            this.content = content;
        }

        public ImageView getContentImage() {
            return contentImage;
        }

        public void setContentImage(ImageView contentImage) {
            this.contentImage = contentImage;
        }
    }
}
