/*
 * Binds the user's message list, mapping each `SmMessage` kind to a view type in `getRealItemType`
 * and to one of three row layouts in `onCreateItemViewHolder`. Binding first fills fields common
 * to every row: the unread marker, and the content after formatting and expression-span
 * conversion. It then fills type-specific text and sets a click handler that marks the message
 * read and navigates by type. Every row also has a cancel view that deletes the message on the
 * server and removes it from the list when the reply comes back. The server calls and the
 * income-record screen use `currentUser`, which is set only through `setCurrentUser`.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.SmMessage;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.util.ExpressionUtil;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.qince.Qince;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ContentFormatUtil;
import com.galbedex.sm.ui.views.WebViewActivity;
import com.galbedex.sm.ui.views.information.InformationDetailActivity;
import com.galbedex.sm.ui.views.myinfo.MyPublicRecordActivity;
import com.galbedex.sm.ui.views.ques.QuestionDetailActivity;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.text.SimpleDateFormat;

import okhttp3.Call;

public class SmMessageAdapter extends BaseRVAdapter<SmMessage> {

    private BaseActivity activity;
    /**
     * These are view-type ids, not message kinds. `getRealItemType` maps kind 2 to 6, kind 1 to 5,
     * kind 9 to 3, kind 10 to 4, kinds 11 and 12 to themselves, and any other kind to 2.
     */
    private final static int TYPE_QUESTION = 6;
    private final static int TYPE_ANSWER = 2;
    private final static int TYPE_MONEY = 3;
    private final static int TYPE_SYSTEM = 4;
    private final static int TYPE_INFORMATION = 5;
    private final static int TYPE_ORDER = 11;
    private final static int TYPE_ORDER_ALT = 12;
    /**
     * Null until `setCurrentUser` is called. It is read only inside click and network callbacks,
     * so a user set after binding is still picked up.
     */
    private UserSystem currentUser;

    public SmMessageAdapter(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // The order types, and type 0 used for an empty list, fall to the final else branch and
        // get this same layout.
        if (TYPE_ANSWER == viewType || TYPE_INFORMATION == viewType || TYPE_QUESTION == viewType) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_message_ask_answer, parent, false);
            viewHolder = new SparseArrayViewHolder(view);
        } else {
            if (TYPE_MONEY == viewType) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_message_money, parent, false);
                viewHolder = new SparseArrayViewHolder(view);
            } else if (TYPE_SYSTEM == viewType) {//系统消息类型
                view = LayoutInflater.from(activity).inflate(R.layout.item_message_system, parent, false);
                viewHolder = new SparseArrayViewHolder(view);
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.item_message_ask_answer, parent, false);
                viewHolder = new SparseArrayViewHolder(view);
            }
        }
        return viewHolder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, int viewType) {

        if (holder == null) {
            return;
        }

        final SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        final SmMessage message = getData().get(position);
        // `getDateInstance` is cast to `SimpleDateFormat` so the pattern can be replaced. The
        // result shows month/day and hour:minute, with no year.
        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        format.applyPattern("MM/dd HH:mm");
        String timeTip = format.format(message.getCreatetime());
        // Status 0 means unread and shows the marker; any other value hides it. `markAsRead` sets
        // the status to 1.
        if (message.getStatus() == 0) {
            viewHolder.getView(R.id.message_tixing_iv).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.message_tixing_iv).setVisibility(View.GONE);
        }
        String content;
        // A message carrying a voice reply shows a fixed placeholder instead of its text content.
        if (!TextUtils.isEmpty(message.getReplyvoice())) {
            content = "[语音回复]";
        } else {
            content = message.getContent();
        }
        // Content is formatted first, then the face pattern in it is turned into image spans.
        String text = ContentFormatUtil.formatContent(content);
        SpannableString txt = ExpressionUtil.getExpressionString(activity, text, ExpressionUtil.FACE_PATTERN);
        ((TextView) viewHolder.getView(R.id.message_content_tv)).setText(txt);
        if (TYPE_ANSWER == viewType || TYPE_INFORMATION == viewType || TYPE_QUESTION == viewType) {
            viewHolder.setText(R.id.message_type_tv, message.getTitle())
                    .setText(R.id.message_time_tv, timeTip)
                    .setText(R.id.message_tip_tv, message.getTips());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    markAsRead(viewHolder, message);
                    Intent intent;
                    // `viewType` is captured from the bind call, so the handler keeps the type the
                    // row had when bound.
                    if (TYPE_INFORMATION == viewType) {//跳文章详情
                        intent = new Intent(activity, InformationDetailActivity.class);
                        intent.putExtra("smAskQuestionId", message.getMid());
                    } else if (TYPE_QUESTION == viewType) {
                        intent = new Intent(activity, QuestionDetailActivity.class);
                        intent.putExtra("smAskQuestionId", message.getMid());
                    } else {
                        intent = new Intent(activity, QuestionDetailActivity.class);
                        intent.putExtra("smAskQuestionId", message.getMid());
                        // Answer-type messages whose title contains "发布" pass no content.
                        // Otherwise the voice reply is passed when present, and the text content
                        // when not.
                        if (!message.getTitle().contains("发布")) {
                            String voiceContent = message.getReplyvoice();
                            if (TextUtils.isEmpty(voiceContent)) {
                                intent.putExtra("content", message.getContent());
                            } else {
                                intent.putExtra("content", voiceContent);
                            }
                        }

                    }
                    activity.startActivity(intent);
                }
            });

        } else if (TYPE_MONEY == viewType) {
            ImageView imageView = (ImageView) viewHolder.getView(R.id.message_iv);
            // `content` may already be the voice placeholder here. Content containing "赏" gets
            // `icon_dashang_normal`; empty or other content gets `icon_chongzhi_normal`.
            if (!TextUtils.isEmpty(content) && content.contains("赏")) {
                imageView.setImageResource(R.drawable.icon_dashang_normal);
            } else {
                imageView.setImageResource(R.drawable.icon_chongzhi_normal);
            }
            viewHolder.setText(R.id.message_type_tv, message.getTitle());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    markAsRead(viewHolder, message);
                    // A mid of -1 opens the income-record screen (type 1) for the current user.
                    // Any other mid is treated as a question id.
                    if (message.getMid()==-1){
                        Intent intent = new Intent(activity, MyPublicRecordActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("titleName", "收入记录");
                        intent.putExtra("userId", currentUser.getUserId());
                        activity.startActivity(intent);
                    }else{
                        Intent intent = new Intent(activity, QuestionDetailActivity.class);
                        intent.putExtra("smAskQuestionId", message.getMid());
                        activity.startActivity(intent);
                    }
                }
            });

        } else if (TYPE_SYSTEM == viewType) {
            // System rows set no tip text; tapping opens the message's content URL in the web
            // view, titled with the message title.
            viewHolder.setText(R.id.message_type_tv, message.getTitle())
                    .setText(R.id.message_time_tv, timeTip);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    markAsRead(viewHolder, message);
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.URL, message.getContenturl());
                    intent.putExtra(WebViewActivity.TITLE, message.getTitle());
                    activity.startActivity(intent);
                }
            });
        } else if (TYPE_ORDER == viewType || TYPE_ORDER_ALT == viewType) {
            viewHolder.setText(R.id.message_type_tv, message.getTitle())
                    .setText(R.id.message_time_tv, timeTip).setText(R.id.message_tip_tv, message.getTips());

            // Order rows open the order detail through `Qince`, using the message's mid as the
            // order reference.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    markAsRead(viewHolder, message);
                    Qince.openMyOrderDetailActivity(activity, message.getMid());
                }
            });
        }

        // Deletion uses the message's own id (`getId`), while the navigation above uses `getMid`.
        viewHolder.getView(R.id.message_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int mid = message.getId();
                ManagerRegistry.getPostObjectService()
                        .deleteMessage(currentUser.getUserId(), mid, new ResponseCallback(activity, ReturnJson.class) {
                            @Override
                            public void _onResponse(Call call, Object object) throws IOException {
                                onDeleteResponse(call, (ReturnJson) object);
                            }

                            public void onDeleteResponse(Call call, ReturnJson returnJson) throws IOException {
                                // The index is looked up again when the reply arrives because the
                                // list may have changed since binding. A message no longer in the
                                // list makes the handler stop here.
                                int index = getData().indexOf(message);
                                if (index < 0) {
                                    return;
                                }
                                // Adapter positions are offset by the header count. For example,
                                // with one header and index 3, item 4 is reported removed.
                                notifyItemRemoved(index + getHeadViewCount());
                                getData().remove(message);
                                // Rows from the one above the removed index onward are rebound;
                                // when index is 0, only the removal is announced.
                                if (index > 0) {
                                    notifyItemRangeChanged(index + getHeadViewCount() - 1, getItemCount());
                                }
                                Logger.t("delete_message").d(returnJson.getContent());
                            }

                            @Override
                            public void _onFailure(Call call, Throwable error) {
                                super._onFailure(call, error);
                            }
                        });
            }
        });
    }

    /**
     * The read state is updated locally and the marker hidden before the request, so the row
     * changes right away. The server reply is only logged, and nothing in this method restores the
     * status if the request fails. A message already at status 1 sends no request.
     */
    private void markAsRead(final SparseArrayViewHolder viewHolder, final SmMessage message) {
        if (message.getStatus() == 1) {
            return;
        }
        message.setStatus(1);
        viewHolder.getView(R.id.message_tixing_iv).setVisibility(View.GONE);
        ManagerRegistry.getPostObjectService()
                .markMessageRead(currentUser.getUserId(), message.getId(), new ResponseCallback(null, ReturnJson.class) {
                    @Override
                    public void _onResponse(Call call, Object object) throws IOException {
                        onReadResponse(call, (ReturnJson) object);
                    }

                    public void onReadResponse(Call call, ReturnJson returnJson) throws IOException {

                        Logger.t("myMessage").d(returnJson.getContent());
                    }
                }
                .unShowDefaultMessage());
    }


    @Override
    public int getRealItemType(int position) {
        int type;
        // An empty list yields type 0, which `onCreateItemViewHolder` maps to the ask/answer
        // layout through its final else branch.
        if (getData().isEmpty()) {
            type = 0;
        } else {
            SmMessage smMessage = getData().get(position);
            if (smMessage.getKind() == 9) {
                type = TYPE_MONEY;
            } else if (smMessage.getKind() == 1) {
                type = TYPE_INFORMATION;
            } else if (smMessage.getKind() == 2) {
                type = TYPE_QUESTION;
            } else if (smMessage.getKind() == 10) {
                type = TYPE_SYSTEM;
            } else if (smMessage.getKind() == 11) {
                type = TYPE_ORDER;
            } else if (smMessage.getKind() == 12) {
                type = TYPE_ORDER_ALT;
            } else {
                type = TYPE_ANSWER;
            }
        }

        return type;
    }

    /**
     * Accepts null; the click and delete handlers read this field when they run, not at bind time.
     */
    public void setCurrentUser(@Nullable UserSystem user) {
        currentUser = user;
    }
}
