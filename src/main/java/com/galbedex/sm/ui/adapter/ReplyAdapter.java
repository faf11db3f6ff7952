/*
 * Builds the question detail list. The constructor adds a single header view for the question, and
 * each reply row is bound from the base adapter's data. setQuestion must be called before the
 * header fills; until then the header bind returns early. The owner checks and the nested
 * sub-reply lists also depend on it. Button taps go out through OnReplyActionListener. A row tap
 * builds a ReplyTempBean for the PhotoHelper, which is also handed to each nested SubReplyAdapter
 * as its input controller. Pictures of both the question and the replies go through showPhotos
 * into a three-column grid.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.ReplyTempBean;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.ExpressionUtil;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ContentFormatUtil;
import com.galbedex.sm.ui.util.PhotoHelper;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.Arrays;

/**
 * Replies of a question detail. Each row shows the author, floor, time, text and praise count,
 * with its sub-replies and pictures below. The question's owner sees an accept button on others' replies
 * while the question is still open (status 2 is accepted); everyone else may reward. A tap on
 * the row aims the photo helper's reply bar at this reply. The question itself heads the list.
 */
public class ReplyAdapter extends BaseRVAdapter<SmAskReplyJson> {
    private RxAppCompatActivity activity;
    private UserSystem loginUser;
    private SmAskQuestionJson question;
    private PhotoHelper photoHelper;
    /**
     * May stay null; all three button handlers check it and then do nothing.
     */
    private OnReplyActionListener onReplyActionListener;

    public interface OnReplyActionListener {
        void onAcceptClick(SmAskReplyJson reply, View view);

        void onRewardClick(SmAskReplyJson reply, View view);

        void onPraiseClick(SmAskReplyJson reply, int position);
    }

    public ReplyAdapter(RxAppCompatActivity activity, UserSystem loginUser) {
        this.activity = activity;
        this.loginUser = loginUser;
        // Inflated with no parent, so the layout params are set by hand on the next line. Without
        // them the header would not be measured as a full-width RecyclerView child.
        View headView = LayoutInflater.from(activity).inflate(R.layout.item_question_detail_head, null);
        headView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        addHeader(headView, new SparseArrayViewHolder(headView));
    }

    public void setQuestion(SmAskQuestionJson question) {
        this.question = question;
        // The header is the item added in the constructor at adapter position 0, so only it is
        // rebound.
        notifyItemChanged(0);
    }

    @Override
    protected void onBindHeadViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Before setQuestion the header keeps the texts of its inflated layout.
        if (question == null) return;
        // A null or negative pay point shows as 0金币. Status 2 reads as 已采纳; any other value, or
        // null, reads as 待采纳.
        Integer pay = question.getPayPoint();
        ((SparseArrayViewHolder) holder).setText(R.id.tv_question_user, question.getUserName() == null ? "用户" : question.getUserName())
                .setText(R.id.tv_question_gold, (pay == null || pay < 0 ? 0 : pay) + "金币")
                .setText(R.id.tv_question_desc, question.getQueDes() == null ? "" : question.getQueDes())
                .setText(R.id.tv_question_time, question.getAskTime() == null ? "" : question.getAskTime())
                .setText(R.id.tv_question_status, question.getStatus() != null && question.getStatus() == 2 ? "已采纳" : "待采纳");
        showPhotos((RecyclerView) holder.itemView.findViewById(R.id.rv_question_photos), question.getPhotoUrls());
    }

    /**
     * The pictures posted with the question or a reply ('#' joined), three to a row; none hides the list.
     */
    private void showPhotos(RecyclerView photoList, String urls) {
        // TextUtils.isEmpty covers both null and "", so a question or reply without pictures hides
        // the grid rather than showing an empty one.
        if (TextUtils.isEmpty(urls)) {
            photoList.setVisibility(View.GONE);
            return;
        }
        // A new PhotoAdapter is made on every bind, so a recycled row never keeps the pictures of
        // the row it showed before. For example, "a.jpg#b.jpg" gives two cells in the first row of
        // three.
        PhotoAdapter photoAdapter = new PhotoAdapter(activity);
        photoAdapter.addDataList(Arrays.asList(urls.split("#")));
        photoList.setLayoutManager(new GridLayoutManager(activity, 3));
        photoList.setNestedScrollingEnabled(false);
        photoList.setAdapter(photoAdapter);
        photoList.setVisibility(View.VISIBLE);
    }

    public void setPhotoHelper(PhotoHelper photoHelper) {
        this.photoHelper = photoHelper;
    }

    public void setOnReplyActionListener(OnReplyActionListener onReplyActionListener) {
        this.onReplyActionListener = onReplyActionListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SparseArrayViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_question_reply, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, int viewType) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        final SmAskReplyJson reply = getData().get(position);
        viewHolder.setText(R.id.tv_reply_name, reply.getUserName() == null ? "" : reply.getUserName())
                .setText(R.id.tv_reply_floor, (position + 1) + "楼")
                .setText(R.id.tv_reply_time, reply.getReplyTime() == null ? "" : reply.getReplyTime())
                .setText(R.id.tv_reply_praise, String.valueOf(reply.getCzCount() == null ? 0 : reply.getCzCount()));
        // Empty text shows 无回复内容. Otherwise html breaks and entities become plain text first, and
        // then ExpressionUtil replaces codes matching FACE_PATTERN.
        String content = TextUtils.isEmpty(reply.getReplyDes()) ? "无回复内容" : ContentFormatUtil.format(reply.getReplyDes());
        ((TextView) viewHolder.getView(R.id.tv_reply_content)).setText(ExpressionUtil.getExpressionString(activity, content, ExpressionUtil.FACE_PATTERN));
        ImageView head = viewHolder.getView(R.id.iv_reply_head);
        ImageLoader.getInstance().load(activity, HttpStringUtil.getImageRealUrl(reply.getUserHeadUrl()), head, R.drawable.icon_default);
        showPhotos((RecyclerView) viewHolder.getView(R.id.rv_reply_photos), reply.getImgUrl());

        // The ids are compared with Integer.equals, so a null appuserId gives false instead of
        // failing. isOwner means the logged-in user asked the question; isMine means they wrote
        // this reply.
        boolean isOwner = loginUser != null && question != null && Integer.valueOf(loginUser.getUserId()).equals(question.getAppuserId());
        boolean isMine = loginUser != null && Integer.valueOf(loginUser.getUserId()).equals(reply.getAppuserId());
        boolean accepted = reply.getIsAccept() != null && reply.getIsAccept() == 1;
        View acceptButton = viewHolder.getView(R.id.btn_reply_accept);
        // Accept shows only to the asker, never on their own reply, and only while the status is
        // set and not 2. isOwner being true already guarantees that question is non-null here.
        acceptButton.setVisibility(isOwner && !isMine && question.getStatus() != null && question.getStatus() != 2 ? View.VISIBLE : View.GONE);
        viewHolder.getView(R.id.tv_reply_accepted).setVisibility(accepted ? View.VISIBLE : View.GONE);
        View rewardButton = viewHolder.getView(R.id.btn_reply_reward);
        // Reward hides only on the user's own reply, so a visitor, whose isMine is false, still
        // sees it.
        rewardButton.setVisibility(isMine ? View.GONE : View.VISIBLE);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReplyActionListener != null) onReplyActionListener.onAcceptClick(reply, v);
            }
        });
        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReplyActionListener != null) onReplyActionListener.onRewardClick(reply, v);
            }
        });
        viewHolder.getView(R.id.tv_reply_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position gives the listener the data index of the praised reply.
                if (onReplyActionListener != null) onReplyActionListener.onPraiseClick(reply, position);
            }
        });

        RecyclerView subList = viewHolder.getView(R.id.rv_reply_sub);
        // Sub-replies are shown only once the question is known, because SubReplyAdapter reads the
        // parent reply from it on a tap.
        if (reply.getSubAskReplyJsons() != null && !reply.getSubAskReplyJsons().isEmpty() && question != null) {
            // The question's reply list is pointed at this adapter's data. SubReplyAdapter is
            // given only the position and finds this reply through
            // question.getSmAskReplyJsons().get(position), so this must happen before it is
            // created.
            question.setSmAskReplyJsons(getData());
            SubReplyAdapter subAdapter = new SubReplyAdapter(activity, question, loginUser, position);
            // The same PhotoHelper serves as the sub-list's input controller, so replies to
            // sub-replies use the same input bar.
            subAdapter.setReplyInputController(photoHelper);
            subAdapter.setDataList(reply.getSubAskReplyJsons());
            subList.setLayoutManager(new LinearLayoutManager(activity));
            subList.setNestedScrollingEnabled(false);
            subList.setAdapter(subAdapter);
            subList.setVisibility(View.VISIBLE);
        } else {
            subList.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visitor is sent to log in. With no PhotoHelper set, a logged-in tap does
                // nothing.
                if (loginUser == null) {
                    BaseConfig.goToLoginActivity(activity);
                } else if (photoHelper != null) {
                    ReplyTempBean bean = new ReplyTempBean();
                    bean.setAppUserId(loginUser.getUserId());
                    bean.setAppUserType(loginUser.getAppraiseType());
                    // The bean takes this reply as the parent and its author as the addressee, so
                    // the input answers this reply directly.
                    bean.setParentsId(reply.getSmAskReplyId());
                    bean.setStId(reply.getSmAskQuestionId());
                    bean.setUserName(reply.getUserName());
                    bean.setToappuser(reply.getAppuserId());
                    photoHelper.setReplyTemp(bean);
                    photoHelper.showInput();
                }
            }
        });
    }
}
